// Stand-in for the Cocos2d-x engine's native side (the engine is not rebuilt here): a Robolectric shadow of
// BelrevexSDK's native methods that records each call and its arguments in order.
package com.mirero.fortressusa.host;

import org.cocos2dx.lua.BelrevexSDK;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each shadowed native method does nothing but append its name and arguments to one static list.
 * The list grows until clear() empties it. calls() returns a copy, and calls(method) matches
 * entries that begin with the method name plus an opening bracket.
 */
@Implements(BelrevexSDK.class)
public class NativeSide {
    private static final List<String> calls = new ArrayList<>();

    private static synchronized void record(String method, Object... args) {
        calls.add(method + Arrays.toString(args));
    }

    /** Every call the native side got so far, as "method[arg, ...]". */
    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The calls of one native method. */
    public static synchronized List<String> calls(String method) {
        List<String> found = new ArrayList<>();
        for (String call : calls) {
            if (call.startsWith(method + "[")) {
                found.add(call);
            }
        }
        return found;
    }

    public static synchronized void clear() {
        calls.clear();
    }

    @Implementation
    protected static void setCCBelrevexSDKInitStatus(int status, String info, boolean isCompel) {
        record("setCCBelrevexSDKInitStatus", status, info, isCompel);
    }

    @Implementation
    protected static void setCCBelrevexSDKPayStatus(int status, String info) {
        record("setCCBelrevexSDKPayStatus", status, info);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatus(int status, String userID) {
        record("setCCBelrevexSDKLoginStatus", status, userID);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatusAccessToken(String accessToken) {
        record("setCCBelrevexSDKLoginStatusAccessToken", accessToken);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatusChannel(String channel, String channelUid) {
        record("setCCBelrevexSDKLoginStatusChannel", channel, channelUid);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatusBind(boolean bindPhone, boolean bindEmail) {
        record("setCCBelrevexSDKLoginStatusBind", bindPhone, bindEmail);
    }

    @Implementation
    protected static void setCCBelrevexSDKLoginStatusVar(int status) {
        record("setCCBelrevexSDKLoginStatusVar", status);
    }

    @Implementation
    protected static void setCCBelrevexSDKExitStatus(int status, String info) {
        record("setCCBelrevexSDKExitStatus", status, info);
    }

    @Implementation
    protected static void setCCBelrevexSDKKeyBackStatus(int status) {
        record("setCCBelrevexSDKKeyBackStatus", status);
    }

    @Implementation
    protected static void setCCBelrevexSDKSpecialInvokeVar(String value) {
        record("setCCBelrevexSDKSpecialInvokeVar", value);
    }

    @Implementation
    protected static void setCCBelrevexSDKPermissions(String result) {
        record("setCCBelrevexSDKPermissions", result);
    }
}
