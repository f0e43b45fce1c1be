/*
 * Turns a raw event token and its parameters into one channel-specific event, with each subclass
 * supplying the renaming, filtering, extra fields and delivery. The token is renamed first, and
 * the subclass may then add its own fields. The keys are filtered and renamed, and the result goes
 * to reportEvent. When a game activity is set, the event is also passed to Util.showParams2Check
 * and logged as JSON before it is sent. The hooks receive the converted event name, so subclass
 * lookup tables must be keyed by converted names.
 */
package com.belrevex.overseas.sdk.observer;

import android.text.TextUtils;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.Observer;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public abstract class AbstractObserver implements Observer{

    protected abstract boolean hasEventArg(String eventName,String keyName);

    protected abstract String convertEventArgName(String eventArgName);

    protected abstract String getChannelName();

    protected abstract void reportEvent(String token,TreeMap<String,String> param);

    protected abstract boolean isSdkEvent(String eventName);

    @Override
    public void update(String token, TreeMap<String, String> param) {
        if(TextUtils.isEmpty(token)){
            return;
        }
        String eventName = convertEventArgName(token);
        TreeMap<String, String> eventArg = new TreeMap<>();
        TreeMap<String,String> tempParam;
        if(param != null){
            // Working on a copy keeps putExtraData from writing into the caller's map.
            tempParam = new TreeMap<>(param);
        }else{
            tempParam = new TreeMap<>();
        }

        if(isSdkEvent(eventName)){
            putExtraData(eventName, tempParam);
        }

        for (String key: tempParam.keySet()){
            if(!hasEventArg(eventName, key)){
                continue;
            }
            String value = tempParam.get(key);
            // Empty or null values are dropped here, so an extra field that a subclass sets to
            // null never reaches the channel.
            if(!TextUtils.isEmpty(value)){
                eventArg.put(convertEventArgName(key), value);
            }
        }

        if(HLSdk.mGameActivity != null) {
            try {
                // ChannelName and EventName go in first so they lead the map used for display and
                // logging, and the event args follow in sorted key order.
                Map<String, String> map = new LinkedHashMap<>();
                map.put("ChannelName", getChannelName());
                map.put("EventName", eventName);
                map.putAll(eventArg);

                Util.showParams2Check(HLSdk.mGameActivity, map);

                JSONObject json = new JSONObject(map);

                LogUtil.logEvent(json.toString());
            }catch (Exception e){
                LogUtil.logEvent(e.getMessage());
                e.printStackTrace();
            }
        }

        reportEvent(eventName,eventArg);
    }

    protected void putExtraData(String token, TreeMap<String, String> param){};
}
