/*
 * Finds the AIHelp service class by reflection only once, then calls its static init and
 * showElvaOP methods. getInstance returns null when the class is missing, so callers must check
 * for null before calling init or showOPList. Each call looks up its method again, and any failure
 * to find or invoke it is caught and only logged.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;

import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.HashMap;

/**
 * Opens the AIHelp customer service (its ELvaChatServiceSdk), reached by reflection like the other
 * reflection utilities. getInstance is null when that library is absent.
 */
public class AIHelperReflectUtil {
    private static AIHelperReflectUtil instance;
    /**
     * Set on the first call, so a missing library is looked up once and getInstance keeps
     * returning null after that.
     */
    private static boolean looked;

    private final Class<?> sdk;

    private AIHelperReflectUtil(Class<?> sdk) {
        this.sdk = sdk;
    }

    public static synchronized AIHelperReflectUtil getInstance() {
        if (!looked) {
            looked = true;
            try {
                // Only ClassNotFoundException is caught here; the instance is created only when
                // the class loads.
                instance = new AIHelperReflectUtil(Class.forName("com.ljoy.chatbot.sdk.ELvaChatServiceSdk"));
            } catch (ClassNotFoundException e) {
                LogUtil.print("no AIHelp module");
            }
        }
        return instance;
    }

    public void init(Activity activity, String appSecret, String domain, String appId) {
        try {
            // The methods are static, so they are invoked with a null receiver.
            sdk.getMethod("init", Activity.class, String.class, String.class, String.class)
                    .invoke(null, activity, appSecret, domain, appId);
        } catch (Exception e) {
            LogUtil.e("AIHelp init failed", e);
        }
    }

    /**
     * Opens the operation (FAQ) list for the player; tag names the help desk.
     */
    public void showOPList(String tag, String playerName, String playerUid, String parseId, String serverId,
                           String showConversationFlag, HashMap<String, Object> config, int defaultTabIndex) {
        try {
            // tag is not passed to the library and appears only in the failure log; the other
            // values go in the order name, uid, server id, parse id, flag, config, tab index.
            sdk.getMethod("showElvaOP", String.class, String.class, String.class, String.class, String.class,
                    HashMap.class, int.class)
                    .invoke(null, playerName, playerUid, serverId, parseId, showConversationFlag, config, defaultTabIndex);
        } catch (Exception e) {
            LogUtil.e("AIHelp " + tag + " failed", e);
        }
    }
}
