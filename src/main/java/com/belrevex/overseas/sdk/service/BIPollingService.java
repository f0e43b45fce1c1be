/*
 * Sends a heartbeat to the BI endpoint every BEAT_SECONDS seconds while a user session exists.
 * startPollingService arms a one-shot wakeup alarm whose pending intent delivers ACTION_START
 * here. onStartCommand then sends one beat and re-arms the alarm, so each beat schedules the next.
 * stopPollingService cancels that alarm and fires an ACTION_STOP intent at once, and any action
 * other than start makes the service stop itself. The pending intents and the AlarmManager are
 * static, created on first use and shared by both static methods.
 */
package com.belrevex.overseas.sdk.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.T;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询 Service
 *
 */
public class BIPollingService extends Service {
    /**
     * Each startPollingService call overwrites this value, and every later re-arm reuses it.
     */
    public static int BEAT_SECONDS = 3 * 60;    // 默认轮询的时间为 3 分钟
    // 闹钟： ACTION
    private static final String ACTION_START = "com.belrevex.heartbeat.Services.start";
    private static final String ACTION_STOP = "com.belrevex.heartbeat.Services.stop";

    /**
     * Both pending intents use request code 0, but their actions differ, so the system keeps them
     * as separate intents.
     */
    private static PendingIntent pendingIntent_start;
    private static PendingIntent pendingIntent_stop;

    // 设置定闹钟的管理器
    private static AlarmManager manager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.print("心跳服务被创建onCreate");
    }

    /**
     * 此方法在 onCreate 执行后执行
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                LogUtil.print("intent.getAction()=" + intent.getAction());
                // An intent without an action stops the service, as any other action does.
                if (ACTION_START.equals(intent.getAction())) { // 启动轮询
                    // The beat is sent before the next alarm is armed, so the first beat happens
                    // as soon as the start intent arrives.
                    heartBeat(this.getApplicationContext());
                    startPollingService(this, BEAT_SECONDS);

                } else { // 结束轮询
                    stopSelf();
                }
            } else {
                // A null intent means the system restarted the service after killing it; the
                // service then stops instead of resuming the loop.
                stopSelf();
                LogUtil.print("心跳服务重启Intent = null，服务终止");
                return START_NOT_STICKY; // 不重启
            }
            super.onStartCommand(intent, flags, startId);
        } catch (Exception e) {
        }

        // Asks the system to redeliver the last intent if the process dies. Exceptions above are
        // swallowed and this value is still returned.
        return START_REDELIVER_INTENT;
    }

    /**
     * 发送心跳
     *
     * @param context
     */
    private void heartBeat(Context context) {
        try {
            // When the channel info singleton is gone, the service stops and the alarm already
            // armed is left as it is.
            if (BelrevexChannelInfo.getInstance() == null) {
                stopSelf();
                LogUtil.print("游戏数据被回收，心跳服务终止");
            } else {
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

                JSONObject jsonObject = new JSONObject();
                String uid = null;
                String ip = null;
                if (BelrevexChannelInfo.getInstance() != null) {
                    // String concatenation turns a null uid into the text "null", which the check
                    // further down filters out.
                    uid = "" + BelrevexChannelInfo.getInstance().getUserLoginInfo().getUser().getUid();
                    ip = BelrevexChannelInfo.getInstance().getClientIp();
                }
                String clientid = HLSdk.getServerId();
                String creative = BuildPackageInfo.getInstance().getChannel();

                String date = dateFormat.format(new Date());
                String time = timeFormat.format(new Date());
                String udid = null;
                // Falls back to the system ANDROID_ID when no OpenUDID is available.
                if (OpenUDID_manager.isInitialized()) {
                    udid = OpenUDID_manager.getOpenUDID();
                }
                if (udid == null) {
                    udid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                // Only non-empty values go into the payload, so an empty field is left out rather
                // than sent blank.
                if (!TextUtils.isEmpty(uid) && !uid.equals("null")) {
                    jsonObject.put("uid", uid);
                }
                if (!TextUtils.isEmpty(udid)) {
                    jsonObject.put("udid", udid);
                }
                if (!TextUtils.isEmpty(clientid)) {
                    jsonObject.put("clientid", clientid);
                }
                if (!TextUtils.isEmpty(ip)) {
                    jsonObject.put("ip", ip);
                }
                if (!TextUtils.isEmpty(creative)) {
                    jsonObject.put("creative", creative);
                }
                if (!TextUtils.isEmpty(date)) {
                    jsonObject.put("date", date);
                }
                if (!TextUtils.isEmpty(time)) {
                    jsonObject.put("time", time);
                }

                // The payload is sent under the event name "beat"; the result is only logged.
                HLSdk.getApi().sendBIData(getApplicationContext(), "beat", jsonObject.toString(), new SendBICallback() {
                    @Override
                    public void onSendBIResult(String resultString) {
                        LogUtil.print("onSendBIResult=" + resultString);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException from any put above shows a toast instead of sending a partial
            // payload.
            T.show(context, "jsonString 不能为空", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.print("心跳服务销毁");
    }

    /**
     * 开始轮询服务
     */
    public static void startPollingService(Context context, int seconds) {
        BEAT_SECONDS = seconds;
        if (pendingIntent_start == null) {
            Intent i = new Intent(context, BIPollingService.class);
            i.setAction(ACTION_START);
            pendingIntent_start = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // Elapsed-realtime trigger, e.g. seconds = 180 gives now + 180000 ms.
        long triggerTime = SystemClock.elapsedRealtime() + seconds * 1000;

        if (manager == null) {
            manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, plain alarms may be delayed or batched, so setExact is used to fire
            // on time.
            manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pendingIntent_start);
        } else {
            // Older releases use setRepeating with a zero interval.
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, 0, pendingIntent_start);
        }
        // 注册了一个定时器，开始开始执行 pending
        // set alarm next
        LogUtil.print("it will start weigthing " + seconds + "s ...");
    }

    /**
     * 停止轮询服务
     */
    public static void stopPollingService(Context context) {
        LogUtil.print("stopPollingService");
        if (pendingIntent_start == null) {
            Intent i = new Intent(context, BIPollingService.class);
            i.setAction(ACTION_START);
            pendingIntent_start = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (manager == null) {
            manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        // Cancels the pending start alarm so no further beat is scheduled.
        manager.cancel(pendingIntent_start);

        if (pendingIntent_stop == null) {
            Intent i = new Intent(context, BIPollingService.class);
            i.setAction(ACTION_STOP);
            pendingIntent_stop = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The stop intent is due immediately.
        long triggerTime = SystemClock.elapsedRealtime();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A zero-length window starting now delivers the stop intent as soon as possible.
            manager.setWindow(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, 0, pendingIntent_stop);
        } else {
            manager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, 0, pendingIntent_stop);
        }
    }
}
