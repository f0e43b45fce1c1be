/*
 * Runs a repeating "beat" report on the main thread. startPollingService stores the context and
 * interval and posts a delayed message. Each time that message fires, onTimeOut sends one report
 * through heartBeat and then posts the next message, so the cycle keeps going until stop removes
 * the pending message. The start flag is never cleared, so only the first startPollingService call
 * starts the cycle. The context, interval and flag are static and shared by all callers.
 */
package com.belrevex.overseas.sdk.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.service.OpenUDID_manager;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class BIPollingHandler {
    private static final int MSG_RUN_HEARTBEAT = 1101;
    /**
     * The interval between beats in seconds; the default is three minutes.
     */
    public static int BEAT_SECONDS = 3 * 60;
    /**
     * Set by every startPollingService call. The handler reads this field rather than the message
     * object, so the latest context is used for each beat.
     */
    private static Context context;
    /**
     * Makes the start run only once. compareAndSet lets exactly one caller through, even if
     * several threads call at the same time.
     */
    private static AtomicBoolean isInitedHeartbeatThread = new AtomicBoolean(false);
    /**
     * Each thread that calls get() gets its own Handler, but all of them are bound to the main
     * looper, so beats always run on the main thread. removeMessages only clears messages posted
     * through the calling thread's instance.
     */
    private static final ThreadLocal<Handler> sPrivateHandler =
            new ThreadLocal<Handler>() {
                protected Handler initialValue() {
                    return new Handler(Looper.getMainLooper()) {
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case  MSG_RUN_HEARTBEAT:
                                	onTimeOut(context);
                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                }
            };
    
    public static void startPollingService(Context context ,int beatpoll_wait_seconds) {
        BIPollingHandler.context = context;
        // Later calls fail this test, so they only replace the stored context and do not change
        // the interval.
        if (isInitedHeartbeatThread.compareAndSet(false,true)) {
            try {
                // Clears any pending beat before scheduling, so a single chain of delayed messages
                // exists.
                stop();
                LogUtil.print("start heart beat");
                // The caller's value replaces the three-minute default before the first wait is
                // scheduled.
                BEAT_SECONDS = beatpoll_wait_seconds;
                BIPollingHandler.loop(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a report and then re-arms the timer, which makes the one-shot delayed message into a
     * loop. If heartBeat fails, its own catch blocks keep the next loop call running.
     */
    private static void onTimeOut(Context context) {
    	heartBeat(context);
    	loop(context);
    }
    
    public static void stop() {
        try {
        	sPrivateHandler.get().removeMessages(MSG_RUN_HEARTBEAT);
            LogUtil.print("heart beat stop");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void loop(Context context) {
    	LogUtil.print("heart beat wait " + BEAT_SECONDS + "s...");
        Message msg = sPrivateHandler.get().obtainMessage(MSG_RUN_HEARTBEAT, context);
    	// The long literal keeps the millisecond value from overflowing int. For example, 180
    	// seconds gives a delay of 180000 ms.
    	sPrivateHandler.get().sendMessageDelayed(msg, BEAT_SECONDS * 1000L);
    }
    
    @SuppressLint("HardwareIds")
	private static void heartBeat(Context context) {
    	try {
    		// When the channel data is gone, nothing is sent, but onTimeOut still schedules the
    		// next beat.
    		if (BelrevexChannelInfo.getInstance() == null) {
    			LogUtil.print("游戏数据被回收，心跳服务终止");
    		} else {
	    		DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US); // 日期
	        	DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US); // 时间
	        	// Date and time are both given in the Asia/Shanghai zone, whatever the device's
	        	// zone is.
	        	format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
	        	df.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
	        	
	        	JSONObject jsonObject = new JSONObject();
	        	String uid = null;
	        	String ip = null;
	        	if (BelrevexChannelInfo.getInstance() != null) {
	        		// If getUid yields null, the string concatenation produces the text "null",
	        		// which the send condition below rejects.
	        		uid = ""+BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
	        		ip = BelrevexChannelInfo.getInstance().getClientIp();
	        	}
	        	
				String clientid = HLSdk.getServerId();//如果没有区服id，发区id
				// An empty server id or "0" falls back to the zone id.
				if(TextUtils.isEmpty(clientid) || clientid.equals("0")){
					clientid = HLSdk.getZoneId();
				}
	        	
	        	String creative = BuildPackageInfo.getInstance().getChannel();
	        	String date = format.format(new Date());
	        	String time = df.format(new Date());
	        	String udid = null;
				//获取udid
                if (OpenUDID_manager.isInitialized()) {
                    udid = OpenUDID_manager.getOpenUDID();
                }
				// Used when OpenUDID is not initialised or returns null. A failure here leaves
				// udid null, and the field is then left out of the report.
				if (udid == null) {
                    try {
                        udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
	    		// Sends only when a usable server or zone id and uid exist. The optional fields
	    		// are added only when they are non-empty.
	    		if(!TextUtils.isEmpty(clientid) && !clientid.equals("0") && !TextUtils.isEmpty(uid) && !uid.equals("null")){
                    jsonObject.put("uid", uid);
                    jsonObject.put("clientid", clientid);
                    if(!TextUtils.isEmpty(udid)){
                        jsonObject.put("udid", udid);
                    }
                    if(!TextUtils.isEmpty(ip)){
                        jsonObject.put("ip", ip);
                    }
                    if(!TextUtils.isEmpty(creative)){
                        jsonObject.put("creative", creative);
                    }
                    if(!TextUtils.isEmpty(date)){
                        jsonObject.put("date", date);
                    }
                    if(!TextUtils.isEmpty(time)){
                        jsonObject.put("time", time);
                    }
                    HLSdk.getApi().sendBIData(context, "beat", jsonObject.toString(), new SendBICallback() {
                        @Override
                        public void onSendBIResult(String result) {
                            LogUtil.print("onSendBIResult=" + result);
                        }
                    });
	    		} else {
	    			LogUtil.print("clientid = " + clientid);
	    			LogUtil.print("uid = " + uid);
	    			LogUtil.print("user is not login");
	    		}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    		// A JSON error also shows a toast with this message.
    		T.show(context, "jsonString 不能为空", true);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
