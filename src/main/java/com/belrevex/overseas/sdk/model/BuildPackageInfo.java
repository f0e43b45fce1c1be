/*
 * Loads the SDK's build and channel settings from a JSON asset into one shared instance and
 * exposes them through getters and setters. init picks the asset by the global flag and parses it
 * with Gson. It then copies the snake_case fields, which carry the JSON key names, into their
 * camelCase twins and normalises both API URLs. In global mode the nested ChannelInfo overrides
 * the channel, the ids and the third-party map. getInstance calls init lazily with the application
 * context, and the static targetSdkVersion set by init decides whether the URL setters switch to
 * https.
 */
package com.belrevex.overseas.sdk.model;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.belrevex.overseas.sdk.Application.HLApplication;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuildPackageInfo {
    /**
     * Gson builds the object through the no-arg constructor, so this default survives when the
     * JSON has no such key; init then still passes it through the setter.
     */
    private String accessOpenApiUrl = "http://api-host.example/api";


    private String chargeOpenApiUrl = "";
    private String version = "2.05";//版本号
    private Integer productId;//productId
    private Integer channelId;//channelId
    private String channel;//channel字符串
    /**
     * Each camelCase field has a snake_case twin below; the snake_case setters write both, so
     * either getter returns the same value once init has run.
     */
    private Map<String, String> thirdInfo;//第三方参数
    private String channel_name;//渠道名称
    private String description;//描述
    private Map<String, String> third_info;//第三方参数
    private Integer channel_id;//channel ID
    private Integer product_id;//产品ID

    public String getAccessOpenApiUrl() {
        return accessOpenApiUrl;
    }

    public void setAccessOpenApiUrl(String accessOpenApiUrl) {
        this.accessOpenApiUrl = removeLastSeparator(accessOpenApiUrl);
    }

    public String getChargeOpenApiUrl() {
        return chargeOpenApiUrl;
    }

    public void setChargeOpenApiUrl(String chargeOpenApiUrl) {
        this.chargeOpenApiUrl = removeLastSeparator(chargeOpenApiUrl);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Filled only through setChannelName or as the mirror of channel_name.
     */
    private String channelName;

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Map<String, String> getThirdInfo() {
        return thirdInfo;
    }

    public void setThirdInfo(Map<String, String> thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
        this.channelName = channel_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, String> getThird_info() {
        return third_info;
    }

    public void setThird_info(Map<String, String> third_info) {
        this.third_info = third_info;
        this.thirdInfo = third_info;
    }

    public Integer getProduct_id() {
        return product_id;
    }

    public void setProduct_id(Integer product_id) {
        this.product_id = product_id;
        this.productId = product_id;
    }

    public Integer getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(Integer channel_id) {
        this.channel_id = channel_id;
        this.channelId = channel_id;
    }

    private ChannelInfo channelInfo;
    /**
     * volatile so the double-checked null test in getInstance sees a fully assigned reference from
     * other threads.
     */
    private static volatile BuildPackageInfo mInstance=null;

    private BuildPackageInfo(){

    }

    /**
     * Normally init has already run; otherwise it runs once under the class lock, using the
     * application-wide context and global flag.
     */
    public static BuildPackageInfo getInstance(){
        if(mInstance==null){
            LogUtil.e("这里不应该为null了");
            synchronized (BuildPackageInfo.class){
                if(mInstance==null){
                    init(HLApplication.appContext,Util.isGlobal());
                }
            }
        }
        return mInstance;
    }

    /**
     * Stays 0 when init gets no context; removeLastSeparator treats 0 like a target above 27, so
     * the https rewrite still applies.
     */
    private static int targetSdkVersion = 0;
    public static BuildPackageInfo init(Context context, boolean isGlobal) {

        String result = "";
        InputStream inputStream = null;

        try {
            if (context != null) {
                // Must be set before the URL setters run further down, since removeLastSeparator
                // reads it.
                targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
            }
            String configName = "channel_config.json";
            if(!isGlobal)
                configName = "hoolaioverseas_channel_config.json";
            inputStream = context.getAssets().open(configName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String temp;
            // readLine drops the line breaks, which JSON does not need between tokens.
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
            result = sb.toString();
            inputStream.close();
            reader.close();

        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
            }
        }
        // Gson writes fields directly by reflection and skips the setters, so the twin copying and
        // URL normalisation are repeated by hand below.
        mInstance = new Gson().fromJson(result, BuildPackageInfo.class);
        if (mInstance.getProduct_id() != null) {
            mInstance.setProductId(mInstance.getProduct_id());
        }
        if (mInstance.getChannel_id() != null) {
            mInstance.setChannelId(mInstance.getChannel_id());
        }
        if (mInstance.getThird_info() != null) {
            mInstance.setThirdInfo(mInstance.getThird_info());
        }
        if (mInstance.getChannel_name() != null) {
            mInstance.setChannelName(mInstance.getChannel_name());
        }
        // Passing the value back through its setter applies removeLastSeparator to either the
        // parsed or the default URL.
        if(mInstance.getAccessOpenApiUrl() != null){
            mInstance.setAccessOpenApiUrl(mInstance.getAccessOpenApiUrl());
        }
        if(mInstance.getChargeOpenApiUrl() != null){
            mInstance.setChargeOpenApiUrl(mInstance.getChargeOpenApiUrl());
        }
        // Global mode reads everything from channelInfo, so that object must be present in the
        // asset; its values replace the top-level ones parsed above.
        if(isGlobal) {
            mInstance.setChannel(mInstance.getChannelInfo().getChannel());
            mInstance.setChannelId(mInstance.getChannelInfo().getId());
            mInstance.setChannel_id(mInstance.getChannelInfo().getId());
            mInstance.setProductId(mInstance.getChannelInfo().getProductId());
            mInstance.setProduct_id(mInstance.getChannelInfo().getProductId());

            String extendInfo  = mInstance.getChannelInfo().getExtendInfo();
            // extendInfo is itself a JSON string. Its object is parsed into the third-party
            // parameter map, each value as text.
            Map<String,String> json = new Gson().fromJson(extendInfo, new TypeToken<Map<String, String>>() {
            }.getType());
            // Both map fields are set so that getThirdInfo and getThird_info return the parsed
            // map.
            mInstance.setThirdInfo(json);
            mInstance.setThird_info(json);

        }

        return mInstance;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * matches() must cover the whole string, and ".*" absorbs everything after the leading digits,
     * so any string that starts with a digit passes: "1" and "12ab" are true, "a1" is false.
     */
    public static boolean isNumber(String str){
        Pattern pattern = Pattern.compile("[0-9]+.*");
        Matcher match=pattern.matcher(str);
        return match.matches();
    }

    /**
     * Round-trip check: setThird_info fills both map fields, so the JSON carries both keys and the
     * parsed copy's getThirdInfo returns "abc" for "test".
     */
    public static void main(String[] args){
        System.out.println(isNumber("1"));
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        Map<String,String> test = new HashMap();
        test.put("googleClientId","YOUR_GOOGLE_CLIENT_ID");
        test.put("test","abc");
        BuildPackageInfo testb = new BuildPackageInfo();
        testb.setThird_info(test);
        String testJson = gson.toJson(testb);
        System.out.println(testJson);
        BuildPackageInfo fromb  =  new Gson().fromJson(testJson, BuildPackageInfo.class);
        String val = fromb.getThirdInfo().get("test");
        System.out.print(val);
    }

    // Strips a trailing backslash and, on Android 9+ targets, switches to https except for the listed local address prefixes
    private String removeLastSeparator(String url){
        // Only one trailing backslash is removed, so the URL x\ becomes x.
        if (url.endsWith("\\")) {
            url = url.substring(0, url.length() - 1);
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1 && (targetSdkVersion==0||targetSdkVersion> Build.VERSION_CODES.O_MR1)
                && !url.startsWith("http://10") && !url.startsWith("http://114")) {
            url = url.replaceFirst("http:", "https:");
        }
        return url;
    }
}
