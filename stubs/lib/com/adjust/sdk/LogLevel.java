// Stand-in for the Adjust SDK's log levels (not served here; an analytics service is not rebuilt).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
