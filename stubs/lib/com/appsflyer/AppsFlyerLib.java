// Stand-in for the AppsFlyer SDK (not served here; an attribution service is not rebuilt): records how it
// was initialised and started, and gives the installation an AppsFlyer id.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.UUID;

/**
 * Records settings only; unlike the SDK, nothing is sent, init never calls its conversion
 * listener, and sendDeepLinkData does nothing.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private final String appsFlyerUid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().substring(0, 8);
    private String devKey;
    private String preinstallMediaSource;
    private String customerUserId;
    private String uninstallSenderId;
    private boolean debugLog;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /**
     * Campaign and site id are dropped.
     */
    public synchronized void setPreinstallAttribution(String mediaSource, String campaign, String siteId) {
        preinstallMediaSource = mediaSource;
    }

    public synchronized void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
    }

    public synchronized void setDebugLog(boolean debugLog) {
        this.debugLog = debugLog;
    }

    public synchronized void enableUninstallTracking(String senderId) {
        uninstallSenderId = senderId;
    }

    public synchronized void startTracking(Application application) {
        tracking = devKey != null;
    }

    public String getAppsFlyerUID(Context context) {
        return appsFlyerUid;
    }

    public synchronized void setCustomerUserId(String userId) {
        customerUserId = userId;
    }

    public void sendDeepLinkData(Activity activity) {
    }

    public synchronized String getDevKey() {
        return devKey;
    }

    public synchronized boolean isTracking() {
        return tracking;
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }
}
