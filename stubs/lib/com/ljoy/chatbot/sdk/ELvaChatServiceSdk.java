// Stand-in for the AIHelp customer service SDK (not served here; a support service is not rebuilt):
// records how it was initialised and which help screens were asked for.
package com.ljoy.chatbot.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ELvaChatServiceSdk {
    private static String appId;
    private static final List<String> shown = new ArrayList<>();

    private ELvaChatServiceSdk() {
    }

    public static synchronized void init(Activity activity, String appSecret, String domain, String appIdValue) {
        appId = appIdValue;
    }

    /**
     * Only recorded; no help screen opens, unlike the AIHelp SDK.
     */
    public static synchronized void showElvaOP(String playerName, String playerUid, String serverId, String parseId,
                                               String showConversationFlag, HashMap<String, Object> config, int defaultTabIndex) {
        shown.add("operations for " + playerUid + " on server " + serverId);
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized List<String> getShown() {
        return new ArrayList<>(shown);
    }
}
