/*
 * Wraps a login callback so each login event runs on the GL thread through ChannelInterfaceProxy,
 * updates shared static login state, and is then passed on to the wrapped callback. After a
 * successful login it reads a "beat" section from the stored init-config JSON. When that section
 * is enabled, it starts a repeating heartbeat on a main-looper Handler, which posts the user's
 * uid, token, channel and product ids to the configured path. setContext must have been called
 * with a non-null channel interface before login succeeds, otherwise no Handler exists and no
 * heartbeat starts. All state except the wrapped callback is static, so every proxy instance
 * shares one heartbeat.
 */
package com.belrevex.open.fastaccess.channel.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.ChannelInterfaceProxy;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginCallbackProxy implements LoginCallback {
    private LoginCallback actualImpl;

    private static AbstractChannelInterfaceImpl channelInterface;
    private static String initConfigResponse;
    private static Context context;
    private static Long beatTime;
    private static String path;
    private static Handler handler;

    /**
     * isLoginSuccess gates every beat, and isStart records that a delayed beat message is already
     * pending.
     */
    private static boolean isLoginSuccess = false;
    private static boolean isStart = false;

    public LoginCallbackProxy(LoginCallback actualImpl){
        this.actualImpl = actualImpl;
    }

    public static void setContext(final AbstractChannelInterfaceImpl channelInterface, String initConfigResponse){
        if(channelInterface != null){
            LoginCallbackProxy.channelInterface = channelInterface;
            LoginCallbackProxy.initConfigResponse = initConfigResponse;
            context = LoginCallbackProxy.channelInterface.getCurrentContext();
            // The Handler is built only once. Its callback reads the static context and config
            // when each message arrives, so a later setContext call changes the target of later
            // beats but not the looper.
            if(context != null && handler == null){
                handler = new Handler(context.getMainLooper(), new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // Message 1 asks to start the loop. If a beat is already pending it stays
                        // 1 and is dropped, so a second login does not start a second parallel
                        // loop; otherwise it is treated as a beat (2).
                        if(msg.what == 1 && !isStart)msg.what = 2;
                        if(msg.what == 2){
                            // Clearing isStart here means that if login has failed or been logged
                            // out, nothing is rescheduled and the loop ends.
                            isStart = false;
                            if(isLoginSuccess){
                                // HttpTask is given the context as an Activity. If any
                                // prerequisite is missing, the method returns without
                                // rescheduling, which also ends the loop.
                                if(!(context instanceof Activity))return true;
                                if(AbstractChannelInterfaceImpl.buildPackageInfo == null)return true;
                                if(AbstractChannelInterfaceImpl.userLoginResponse == null)return true;
                                if(TextUtils.isEmpty(path))return true;
                                try{
                                    String url = AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl() + path;
                                    String uid = AbstractChannelInterfaceImpl.userLoginResponse.getUid() + "";
                                    LogUtil.e("sdkBeat url:" + url + ",uid:" + uid);
                                    Map<String, String> map = new HashMap<>();
                                    map.put("uid", uid);
                                    map.put("accessToken", AbstractChannelInterfaceImpl.userLoginResponse.getAccessToken());
                                    map.put("channelUid", AbstractChannelInterfaceImpl.userLoginResponse.getChannelUid());
                                    map.put("channel", AbstractChannelInterfaceImpl.userLoginResponse.getChannel());
                                    ChannelInfo channelInfo = AbstractChannelInterfaceImpl.buildPackageInfo.getChannelInfo();
                                    map.put("productId", channelInfo.getProductId() + "");
                                    map.put("channelId", channelInfo.getId() + "");
                                    new HttpTask((Activity)context, new AsyncHttpResponse() {

                                        @Override
                                        public void getMsg(int requestCode, String msg) {
                                            LogUtil.d("sdkBeat msg:" + msg);
                                        }
                                    })
                                            .setUrl(url)
                                            .setParams(map)
                                            .setShowProgressDialog(false)
                                            .executeOnHttpTaskExecutor();
                                }catch (Exception e){
                                    LogUtil.e("sdkBeat err", e);
                                }
                                // The next beat is scheduled even when building the request threw,
                                // and beatTime is already in milliseconds by this point.
                                if(beatTime != null && handler != null){
                                    handler.sendEmptyMessageDelayed(2, beatTime);
                                    isStart = true;
                                }
                            }
                        }
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public void onLoginFailed(final String desc) {
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLoginFailed");
                // The heartbeat stops at its next tick, because the handler checks this flag
                // before sending.
                isLoginSuccess = false;
                if(actualImpl != null){
                    actualImpl.onLoginFailed(desc);
                }
            }
        });
    }

    @Override
    public void onLoginSuccess(final UserLoginResponse userLoginResponse) {
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLoginSuccess");
                if(userLoginResponse != null){
                    // A null response keeps the previously stored one, which the heartbeat still
                    // uses.
                    AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;
                }
                isLoginSuccess = true;
                if(actualImpl != null){
                    actualImpl.onLoginSuccess(userLoginResponse);
                }
                try{
                    // The config is parsed only while beatTime is null. Once a valid interval is
                    // set, later logins skip straight to starting the loop.
                    if(beatTime == null && JSON.isValid(initConfigResponse)){
                        String res = JSON.parseObject(initConfigResponse).getString("value");
                        if(JSON.isValid(res)){
                            JSONObject beat = JSON.parseObject(res).getJSONObject("beat");
                            if(beat != null){
                                String run = beat.getString("run");
                                if("true".equals(run)){
                                    beatTime = beat.getLong("beatTime");
                                    path = beat.getString("path");
                                    // The configured beatTime is in seconds. Values below 30, or a
                                    // missing path, disable the heartbeat and return before any
                                    // message is sent. Example: a beatTime of 45 becomes a 45000
                                    // ms delay.
                                    if(beatTime == null || beatTime < 30 || TextUtils.isEmpty(path)){
                                        beatTime = null;
                                        path = null;
                                        return;
                                    }else{
                                        beatTime = beatTime * 1000;
                                    }
                                }
                            }
                        }
                    }
                    // If "run" is not "true", beatTime stays null and nothing is sent.
                    if(handler != null && beatTime != null && !TextUtils.isEmpty(path)){
                        handler.sendEmptyMessage(1);
                    }
                }catch (Exception e){
                    // Clearing both values lets a later login retry the parse.
                    LogUtil.e("sdkBeat getUrl", e);
                    beatTime = null;
                    path = null;
                }
            }
        });
    }

    @Override
    public void onLogout(Object... objects) {
        ChannelInterfaceProxy.runGlThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("onLogout");
                // As with a failed login, this makes the pending beat stop the loop.
                isLoginSuccess = false;
                if(actualImpl != null){
                    actualImpl.onLogout(objects);
                }
            }
        });
    }


}
