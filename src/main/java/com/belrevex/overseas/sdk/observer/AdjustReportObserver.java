/*
 * Sends events to Adjust through its reflection helper. Events listed in eventArgMap get the
 * device id, Google advertising id and user id added and keep only their listed keys. Any other
 * event keeps all its non-empty keys. In both cases keys are renamed through eventArgNameMap. The
 * observer registers itself with the subject when it is constructed.
 */
package com.belrevex.overseas.sdk.observer;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.Subject;
import com.belrevex.overseas.sdk.model.EventReportChannel;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.service.OpenUDID_manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class AdjustReportObserver extends AbstractObserver {
    private Subject subject;
    /**
     * Renames raw keys to the names sent to Adjust; keys not listed keep their own name, so LEVEL
     * is sent as ADJUST_REPORT_LEVEL while any other unlisted key is unchanged.
     */
    private HashMap<String,String> eventArgNameMap = new HashMap<String,String>(){{
        put("LEVEL", "ADJUST_REPORT_LEVEL");
        put("DEVICE_ID", "bi_device_id");
        put("GPS_ADID", "bi_gps_adid");
        put("UID", "uid");
    }};

    /**
     * Allowed raw keys per event name; an event's presence here also decides whether putExtraData
     * runs for it. UNLOCKED_ACHIEVEMENT lists only DESCRIPTION, so the three ids added for it are
     * filtered out again.
     */
    private HashMap<String,List<String>> eventArgMap = new HashMap<String,List<String>>(){{
        put("OPEN_APP",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("COMPLETED_REGISTRATION",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("UPDATE_COMPLETED",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("ENTER_SERVER",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("CREATE_ROLE",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("COMPLETE_BEGINNER_GUIDE",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("TO_PURCHASE",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("LEVEL_UP",new ArrayList<String>(){{
            add("LEVEL");
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("LOGIN",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
        put("UNLOCKED_ACHIEVEMENT",new ArrayList<String>(){{
            add("DESCRIPTION");
        }});
        put("FRIST_CHARGE",new ArrayList<String>(){{
            add("DEVICE_ID");
            add("GPS_ADID");
            add("UID");
        }});
    }};

    public AdjustReportObserver(Subject subject) {
        this.subject = subject;
        subject.addObserver(this);
    }

    @Override
    protected boolean hasEventArg(String eventName, String keyName) {
       // Example: LEVEL_UP with {LEVEL=5, SCORE=9} keeps LEVEL and the three added ids and drops
       // SCORE; LEVEL then goes out as ADJUST_REPORT_LEVEL=5 and DEVICE_ID as bi_device_id.
       return  !eventArgMap.containsKey(eventName) || eventArgMap.get(eventName).contains(keyName);
    }

    @Override
    protected String convertEventArgName(String eventArgName) {
        return eventArgNameMap.containsKey(eventArgName)?
                eventArgNameMap.get(eventArgName):
                eventArgName;
    }

    @Override
    protected void reportEvent(String token, TreeMap<String, String> param) {
        // When the Adjust helper is unavailable, the event is dropped without error.
        if(AdjustReflectUtil.getInstance() != null) {
            AdjustReflectUtil.getInstance().Adjust_trackEvent(token, param);
        }
    }

    @Override
    protected boolean isSdkEvent(String eventName) {
        return eventArgMap.containsKey(eventName);
    }

    @Override
    public String getChannelName() {
        // A fixed English locale keeps the upper-casing independent of the device language.
        return EventReportChannel.ADJUST.toString().toUpperCase(Locale.ENGLISH);
    }

    @Override
    protected void putExtraData(String eventName, TreeMap<String, String> param) {
        String deviceId = null;
        String uid = null;
        if(OpenUDID_manager.isInitialized()){
            deviceId = OpenUDID_manager.getOpenUDID();
        }
        if(BelrevexChannelInfo.getInstance() != null) {
            uid = "" + BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
        }

        // Ids that could not be read stay null here and are then dropped by the empty-value check
        // in update.
        param.put("DEVICE_ID", deviceId);
        param.put("GPS_ADID", HLSdk.googleADID);
        param.put("UID", uid);
    }
}
