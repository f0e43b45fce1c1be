/*
 * Names the three services that analytics events can be reported to.
 */
package com.belrevex.overseas.sdk.model;

public enum EventReportChannel {
    ADJUST, FACEBOOK, FIREBASE
}
