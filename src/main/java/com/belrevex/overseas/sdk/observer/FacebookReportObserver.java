/*
 * Sends events to Facebook through a reflection helper. For events listed in eventArgMap,
 * putExtraData adds fixed default values, only the listed keys survive, and they are renamed
 * through eventArgNameMap. Events not listed pass every non-empty key through. The observer
 * registers itself with the subject when it is constructed.
 */
package com.belrevex.overseas.sdk.observer;

import com.belrevex.overseas.sdk.api.Subject;
import com.belrevex.overseas.sdk.model.EventReportChannel;
import com.belrevex.overseas.sdk.reflection.FacebookReflectUtil;
import com.belrevex.overseas.sdk.util.FormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class FacebookReportObserver extends AbstractObserver {
    private Subject subject;

    /**
     * Several raw keys share one output name: ITEM_ID and TUTORIAL_COMPLETE both become
     * CONTENT_ID, and SUCCESS and EVENT_SUCCESS both become SUCCESS. Each event in eventArgMap
     * allows at most one key of each pair.
     */
    private HashMap<String,String> eventArgNameMap = new HashMap<String,String>(){{
        put("LEVEL", "LEVEL");
        put("CURRENCY", "CURRENCY");
        put("DESCRIPTION", "DESCRIPTION");
        put("ITEM_ID", "CONTENT_ID");
        put("CONTENT_TYPE", "CONTENT_TYPE");
        put("ITEM_NUMBER", "NUM_ITEMS");
        put("PLATFORM", "REGISTRATION_METHOD");
        put("TUTORIAL_COMPLETE", "CONTENT_ID");
        put("SUCCESS", "SUCCESS");
        put("EVENT_SUCCESS", "SUCCESS");
        put("REACH_LEVEL", "REACH_LEVEL");
    }};

    /**
     * Events with an empty list are sent with no parameters, since every key fails hasEventArg.
     * Example: PURCHASED with ITEM_ID=gem, ITEM_NUMBER=3, CURRENCY=USD is sent as CONTENT_ID=gem,
     * NUM_ITEMS=3, CURRENCY=USD, CONTENT_TYPE=product.
     */
    private HashMap<String,List<String>> eventArgMap = new HashMap<String,List<String>>(){{
        put("LEVEL_UP",new ArrayList<String>(){{
            add("LEVEL");
        }});
        put("TO_PURCHASE",new ArrayList<String>(){{
            add("EVENT_SUCCESS");
        }});
        put("FRIST_CHARGE",new ArrayList<String>());
        put("CREATE_ROLE",new ArrayList<String>());
        put("OPEN_APP",new ArrayList<String>());
        put("UPDATE_COMPLETED",new ArrayList<String>());
        put("ENTER_SERVER",new ArrayList<String>());
        put("LOGIN",new ArrayList<String>());

        put("COMPLETED_REGISTRATION",new ArrayList<String>(){{
            add("PLATFORM");
        }});
        put("COMPLETE_BEGINNER_GUIDE",new ArrayList<String>(){{
            add("EVENT_SUCCESS");
            add("TUTORIAL_COMPLETE");
        }});
        put("PURCHASED",new ArrayList<String>(){{
            add("ITEM_NUMBER");
            add("CONTENT_TYPE");
            add("ITEM_ID");
            add("CURRENCY");
        }});
        put("UNLOCKED_ACHIEVEMENT",new ArrayList<String>(){{
            add("DESCRIPTION");
        }});
        put("TO_LEVEL",new ArrayList<String>(){{
            add("REACH_LEVEL");
        }});
    }};

    public FacebookReportObserver(Subject subject) {
        this.subject = subject;
        subject.addObserver(this);
    }

    @Override
    protected String getChannelName() {
        return EventReportChannel.FACEBOOK.toString().toUpperCase(Locale.ENGLISH);
    }

    @Override
    protected boolean hasEventArg(String eventName, String keyName) {
        // An unknown event keeps every key; a known event keeps only its listed keys.
        return !eventArgMap.containsKey(eventName) || eventArgMap.get(eventName).contains(keyName);
    }

    @Override
    protected String convertEventArgName(String eventArgName) {
        return eventArgNameMap.containsKey(eventArgName)?
                eventArgNameMap.get(eventArgName):
                eventArgName;
    }

    @Override
    protected void reportEvent(String token, TreeMap<String, String> param) {
        FacebookReflectUtil.getInstance().logEvent(token, param);
    }

    @Override
    protected boolean isSdkEvent(String eventName) {
        return eventArgMap.containsKey(eventName);
    }

    @Override
    protected void putExtraData(String eventName, TreeMap<String, String> param) {
        // These defaults overwrite caller values under the same key, so PURCHASED always reports
        // CONTENT_TYPE=product; an event that does not list a default key loses it again in the
        // filter.
        param.put("CONTENT_TYPE", "product");
        param.put("TUTORIAL_COMPLETE", "tutorialComplete");
        param.put("EVENT_SUCCESS", "1");
        // The SUCCESS check runs only when the caller supplied that key.
        if(param.containsKey("SUCCESS")) {
            FormatUtil.checkIntegerBoolean(param, "SUCCESS", false);
        }
    }
}
