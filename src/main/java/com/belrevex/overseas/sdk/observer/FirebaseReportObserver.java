/*
 * Sends events to Firebase Analytics through methods found by reflection. The token and raw keys
 * are converted through eventArgNameMap, and any name not listed there is lower-cased. For event
 * names found in eventArgMap, the user id is added and only the listed raw keys are kept.
 * reportEvent then packs the surviving values into a Bundle, storing level, score and value
 * entries as longs when they parse. It invokes the Firebase logEvent method only if that method
 * was found.
 */
package com.belrevex.overseas.sdk.observer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.api.Subject;
import com.belrevex.overseas.sdk.model.EventReportChannel;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class FirebaseReportObserver extends AbstractObserver {
    /**
     * Allowed raw keys per converted event name. Events are looked up after convertEventArgName,
     * so a token such as LOGIN reaches the login entry. Keys in the lists, such as ROLE_ID or uid,
     * are matched in their raw form before they are renamed.
     */
    private static final HashMap<String, List<String>> eventArgMap = new HashMap<String, List<String>>() {{
        ArrayList<String> unlockedAchievement = new ArrayList<>();
        unlockedAchievement.add("achievement_id");
        put("unlock_achievement", unlockedAchievement);
        ArrayList<String> completeBeginnerGuide = new ArrayList<>();
        completeBeginnerGuide.add("uid");
        completeBeginnerGuide.add("ROLE_ID");
        completeBeginnerGuide.add("ROLE_NAME");
        completeBeginnerGuide.add("ZONE_ID");
        completeBeginnerGuide.add("ZONE_NAME");
        put("tutorial_complete", new ArrayList<String>());
        ArrayList<String> startNoviceGuide = new ArrayList<>();
        startNoviceGuide.add("uid");
        startNoviceGuide.add("ROLE_ID");
        startNoviceGuide.add("ROLE_NAME");
        startNoviceGuide.add("ZONE_ID");
        startNoviceGuide.add("ZONE_NAME");
        put("tutorial_begin", startNoviceGuide);
        ArrayList<String> purchased = new ArrayList<>();
        purchased.add("item_name");
        purchased.add("virtual_currency_name");
        purchased.add("value");
        purchased.add("uid");
        purchased.add("ROLE_ID");
        purchased.add("ROLE_NAME");
        purchased.add("ZONE_ID");
        purchased.add("ZONE_NAME");
        put("spend_virtual_currency", purchased);
        ArrayList<String> currencyID = new ArrayList<>();
        currencyID.add("virtual_currency_name");
        currencyID.add("value");
        currencyID.add("uid");
        currencyID.add("ROLE_ID");
        currencyID.add("ROLE_NAME");
        currencyID.add("ZONE_ID");
        currencyID.add("ZONE_NAME");
        put("earn_virtual_currency", currencyID);
        ArrayList<String> submitOrder = new ArrayList<>();
        submitOrder.add("content_type");
        submitOrder.add("item_id");
        put("select_content", submitOrder);
        ArrayList<String> levelUp = new ArrayList<>();
        levelUp.add("level");
        levelUp.add("character");
        levelUp.add("score");
        levelUp.add("uid");
        levelUp.add("ROLE_ID");
        levelUp.add("ROLE_NAME");
        levelUp.add("ZONE_ID");
        levelUp.add("ZONE_NAME");
        put("post_score", levelUp);
        ArrayList<String> createRole = new ArrayList<>();
        createRole.add("character");
        createRole.add("level");
        createRole.add("ROLE_ID");
        createRole.add("ROLE_NAME");
        createRole.add("ZONE_ID");
        createRole.add("uid");
        put("4", createRole);
        ArrayList<String> updateCompleted = new ArrayList<>();
        updateCompleted.add("group_id");
        updateCompleted.add("uid");
        updateCompleted.add("ROLE_ID");
        updateCompleted.add("ROLE_NAME");
        updateCompleted.add("ZONE_ID");
        updateCompleted.add("ZONE_NAME");
        put("join_group", updateCompleted);
        ArrayList<String> completeRegistration = new ArrayList<>();
        completeRegistration.add("method");
        completeRegistration.add("uid");
        put("login", completeRegistration);
        ArrayList<String> enterServer = new ArrayList<>();
        enterServer.add("ROLE_NAME");
        enterServer.add("ZONE_ID");
        enterServer.add("ROLE_ID");
        put("2", enterServer);
        ArrayList<String> roleId = new ArrayList<>();
        roleId.add("ROLE_ID");
        roleId.add("ROLE_NAME");
        roleId.add("ZONE_ID");
        roleId.add("ZONE_NAME");
        put("4", roleId);
        ArrayList<String> itemId = new ArrayList<>();
        itemId.add("itemId");
        itemId.add("uid");
        put("8", itemId);
        ArrayList<String> initiateCheckout = new ArrayList<>();
        initiateCheckout.add("itemId");
        initiateCheckout.add("uid");
        put("open_purchase", initiateCheckout);
    }};


    /**
     * Names not listed here are lower-cased instead, so ZONE_ID becomes server_id but LEVEL
     * becomes level.
     */
    private static final HashMap<String, String> eventArgNameMap = new HashMap<String, String>() {{
        put("ZONE_ID", "server_id");
        put("ZONE_NAME", "server_name");
        put("ROLE_ID", "role_id");
        put("ROLE_NAME", "role_name");
        put("ROLE_LEVEL", "role_level");
        put("VIP", "vip");
        put("2", "enter_server");
        put("4", "create_role");
        put("5", "level_up");
        put("6", "choose_server");
        put("7", "choose_role");
        put("8", "to_purchase");
        put("9", "custom");
    }};

    /**
     * Keys whose values are sent as longs when they parse as one; otherwise the value is kept as a
     * string.
     */
    private static final List<String> longKey = new ArrayList<String>() {{
        add("level");
        add("score");
        add("value");
    }};
    private final Subject subject;
    private final Context context;
    /**
     * Both stay null when the reflective lookup fails, and reportEvent then builds the bundle but
     * sends nothing.
     */
    private Object mFirebaseAnalytics;
    private Method logEvent;

    public FirebaseReportObserver(Context context, Subject subject) {
        this.subject = subject;
        this.context = context;
        // Firebase is optional, so it is reached through reflection
        try {
            Class<?> firebaseAnalytics = Class.forName("com.google.firebase.analytics.FirebaseAnalytics");
            // getInstance is static, so it is invoked with a null receiver.
            mFirebaseAnalytics = firebaseAnalytics.getMethod("getInstance", Context.class).invoke(null, this.context);
            logEvent = firebaseAnalytics.getMethod("logEvent", String.class, Bundle.class);
        } catch (Exception e) {
            LogUtil.print("无Firebase模块");
        }
        // Registration happens even without Firebase, so update still runs its filtering and
        // logging.
        subject.addObserver(this);
    }

    @Override
    protected String getChannelName() {
        return EventReportChannel.FIREBASE.toString().toUpperCase(Locale.ENGLISH);
    }

    @Override
    protected boolean hasEventArg(String eventName, String keyName) {
        // An unknown event keeps every key.
        List<String> keys = eventArgMap.get(eventName);
        return keys == null || keys.contains(keyName);
    }

    @Override
    protected String convertEventArgName(String eventArgName) {
        // Example: token LOGIN becomes login, key ROLE_NAME becomes role_name, and token 5 becomes
        // level_up.
        return eventArgNameMap.containsKey(eventArgName) ?
                eventArgNameMap.get(eventArgName) :
                eventArgName.toLowerCase(Locale.ENGLISH);
    }

    @Override
    protected void reportEvent(String token, TreeMap<String, String> param) {
        // A fresh bundle is built for each event, so values from earlier events never carry over.
        Bundle bundle = new Bundle();
        if (param != null && !param.isEmpty()) {
            for (String key : param.keySet()) {
                String value = param.get(key);
                if (TextUtils.isEmpty(value)) continue;
                // Example: token 5 with ROLE_LEVEL=30 arrives as level_up with role_level=30,
                // since level_up is not in eventArgMap and keeps every key. The key is renamed to
                // level here and, being a long key, is stored as 30L.
                if ("level_up".equals(token) && "role_level".equals(key))
                    key = "level";
                if (longKey.contains(key)) {
                    try {
                        // Example: level=12 is stored as 12L, while score=abc throws
                        // NumberFormatException, which is caught so the value falls through to
                        // putString.
                        bundle.putLong(key, Long.valueOf(value));
                        continue;
                    } catch (Exception ignored) {
                    }

                }
                bundle.putString(key, value);
            }
        }
        if (logEvent != null && mFirebaseAnalytics != null) {
            try {
                // Invocation failures are only logged, so a Firebase error does not reach the
                // caller of update.
                logEvent.invoke(mFirebaseAnalytics, token, bundle);
            } catch (Exception e) {
                LogUtil.print("无Firebase模块");
            }
        }

    }

    @Override
    protected boolean isSdkEvent(String eventName) {
        return eventArgMap.containsKey(eventName);
    }

    @Override
    protected void putExtraData(String eventName, TreeMap<String, String> param) {
        // uid is added only when a login user with a non-null, non-zero id is present and the
        // event's list allows uid, so a zero id is not added here.
        if (BelrevexChannelInfo.getInstance() != null) {
            Long aLong = BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
            if (aLong != null && aLong != 0 && hasEventArg(eventName, "uid")) {
                param.put("uid", "" + aLong);
            }
        }
    }
}
