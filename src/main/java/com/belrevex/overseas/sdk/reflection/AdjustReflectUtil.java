/*
 * Drives the Adjust attribution SDK purely through reflection, so the app builds and runs whether
 * or not that library is present. getInstance loads the Adjust classes into static fields and
 * picks an app token. It returns null when a class or the token is missing. Adjust_OnCreate,
 * Adjust_trackEvent and the lifecycle callbacks all read those static fields, so they belong after
 * a non-null getInstance. Adjust_OnCreate starts the SDK in production or sandbox mode, the
 * callbacks forward resume and pause, and Adjust_trackEvent sends events with optional revenue and
 * callback parameters.
 */
package com.belrevex.overseas.sdk.reflection;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

public class AdjustReflectUtil {
    private static AdjustReflectUtil instance;

    /**
     * Filled by getInstance and shared by every method here, including the static nested
     * callbacks.
     */
    private static Class Class_adjust;
    private static Class Class_AdjustConfig;
    private static Class Class_AdjustEvent;
    private static Class Class_LogLevel;
    /**
     * Resolved in getInstance from the third-party config and passed to the AdjustConfig
     * constructor in Adjust_OnCreate.
     */
    private static String appToken = null;


    /**
     * Keys in Adjust_trackEvent's params map that are sent on as callback parameters; each key is
     * also the parameter name Adjust receives.
     */
    public static final String KEY_BI_DEVICE_ID = "bi_device_id";
    public static final String KEY_GPS_ADID = "bi_gps_adid";
    public static final String KEY_UID = "uid";

    private AdjustReflectUtil() {

    }

    public static AdjustReflectUtil getInstance() {
        // The lookup runs only while no instance exists; because a failed lookup resets instance
        // to null below, each later call retries it.
        if (instance == null) {
            instance = new AdjustReflectUtil();

            try {
                // If any class is missing, ClassNotFoundException skips the rest of the block,
                // leaving the later class fields and the token unset.
                Class_adjust = Class.forName("com.adjust.sdk.Adjust");
                Class_AdjustConfig = Class.forName("com.adjust.sdk.AdjustConfig");
                Class_AdjustEvent = Class.forName("com.adjust.sdk.AdjustEvent");
                Class_LogLevel = Class.forName("com.adjust.sdk.LogLevel");

                // Three keys are tried in order, each only if the previous one gave an empty
                // token: ADJUST_appToken, then adjust_appToken, then appToken.
                appToken = BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_appToken");
                if (TextUtils.isEmpty(appToken)) {
                    appToken = BuildPackageInfo.getInstance().getThirdInfo().get("adjust_appToken");
                    Log.d("fastaccess", "adjust appToken:"+appToken);
                }

                if (TextUtils.isEmpty(appToken)) {
                    appToken = BuildPackageInfo.getInstance().getThirdInfo().get("appToken");
                    Log.d("accessSdk", "adjust appToken:"+appToken);
                }

            } catch (Exception e) {
                LogUtil.print("无Adjust模块");
            }

        }
        // Discarding the instance here makes callers see null, for example when every class loads
        // but all three token keys are empty.
        if (Class_adjust == null || Class_AdjustConfig == null || Class_AdjustEvent == null ||  TextUtils.isEmpty(appToken)) {
            instance = null;
        }

        return instance;
    }

    public void Adjust_OnCreate(Context context) {
        try {
            Log.d("fastaccess", "获取 adjust 实例开始");
            Constructor<?> AdjustConfigCons = Class_AdjustConfig.getConstructor(Context.class, String.class, String.class);

            // Holds the name of a static field on AdjustConfig, not the environment value itself;
            // either debug key set to "true" (in any case) switches it to the sandbox field.
            String ENVIRONMENT = "ENVIRONMENT_PRODUCTION";
            if (BuildPackageInfo.getInstance() != null && BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_debug") != null && Boolean.parseBoolean(BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_debug"))) {
                ENVIRONMENT = "ENVIRONMENT_SANDBOX";
                Log.d("fastaccess", "设置 adjust 为沙箱模式！");
            }

            if (BuildPackageInfo.getInstance() != null && BuildPackageInfo.getInstance().getThirdInfo().get("adjust_debug") != null && Boolean.parseBoolean(BuildPackageInfo.getInstance().getThirdInfo().get("adjust_debug"))) {
                ENVIRONMENT = "ENVIRONMENT_SANDBOX";
                Log.d("fastaccess", "设置 adjust 为沙箱模式！");
            }
            // Reading a static field ignores the object argument, so passing the class works; the
            // field's value is the environment string handed to the constructor.
            String environment = Class_AdjustConfig.getField(ENVIRONMENT).get(Class_AdjustConfig).toString();
            Method onCreate = Class_adjust.getMethod("onCreate", Class_AdjustConfig);


            Object adjustConfig = AdjustConfigCons.newInstance(context, appToken, environment);

            // Verbose logging follows the same two debug keys; if both are true, the level is set
            // twice.
            if (BuildPackageInfo.getInstance() != null && BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_debug") != null && Boolean.parseBoolean(BuildPackageInfo.getInstance().getThirdInfo().get("ADJUST_debug"))){
                Method setLogLevel = Class_AdjustConfig.getMethod("setLogLevel", Class_LogLevel);
                setLogLevel.invoke(adjustConfig, Enum.valueOf(Class_LogLevel, "VERBOSE"));
                Log.d("fastaccess", "设置 adjust 日志等级为VERBOSE !");
            }

            if (BuildPackageInfo.getInstance() != null && BuildPackageInfo.getInstance().getThirdInfo().get("adjust_debug") != null && Boolean.parseBoolean(BuildPackageInfo.getInstance().getThirdInfo().get("adjust_debug"))) {
                Method setLogLevel = Class_AdjustConfig.getMethod("setLogLevel", Class_LogLevel);
                setLogLevel.invoke(adjustConfig, Enum.valueOf(Class_LogLevel, "VERBOSE"));
                Log.d("fastaccess", "设置 adjust 日志等级为VERBOSE ！");
            }

            // onCreate is static on Adjust, hence the null receiver.
            onCreate.invoke(null, adjustConfig);
            Log.d("fastaccess", "adjust 初始化成功！");

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and independent of getInstance: it loads the receiver class on every call, creates
     * one through its no-arg constructor and passes the broadcast on; without the Adjust library
     * it only prints ClassNotFoundException.
     */
    public static void AdjustReferrerReceiver_onReceive(Context context, Intent intent) {
        try {
            Class<?> Class_AdjustReferrerReceiver = Class.forName("com.adjust.sdk.AdjustReferrerReceiver");
            Method  onReceive = Class_AdjustReferrerReceiver.getDeclaredMethod("onReceive", Context.class, Intent.class);
            Object objAdjustReferrerReceiver = Class_AdjustReferrerReceiver.newInstance();
            onReceive.invoke(objAdjustReferrerReceiver, context, intent);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards each activity resume and pause to Adjust's static onResume and onPause; the other
     * lifecycle events do nothing.
     */
    public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            try {
                LogUtil.print("adjust onResume");
                // Uses the static Class_adjust, so getInstance must have loaded the Adjust classes
                // before any activity resumes.
                Method onResume = Class_adjust.getMethod("onResume");
                onResume.invoke(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            try {
                LogUtil.print("adjust onPause");
                Method onPause = Class_adjust.getMethod("onPause");
                onPause.invoke(null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }




    /**
     * Sends nothing when eventToken is empty. Otherwise it builds one AdjustEvent, adds what
     * params allow, and tracks it. Keys other than amount, currency and the three KEY_ constants
     * are ignored.
     */
    public void Adjust_trackEvent(String eventToken,TreeMap<String, String> params) {
        LogUtil.print("Adjust_trackEvent开始");
        if(!TextUtils.isEmpty(eventToken)) {
            try {
                Constructor<?> AdjustEventCons = Class_AdjustEvent.getConstructor(String.class);
                Object AdjustEvent = AdjustEventCons.newInstance(eventToken);
                if (params != null && !params.isEmpty()){
                    // Revenue needs both amount and currency non-empty. For example, amount "4.99"
                    // with currency "USD" gives setRevenue(4.99, "USD"). A non-numeric amount
                    // throws NumberFormatException, which is caught here, and the event is still
                    // tracked without revenue.
                    if (params.containsKey("amount") && params.containsKey("currency") && !TextUtils.isEmpty(params.get("amount")) && !TextUtils.isEmpty(params.get("currency"))) {
                        try {
                            eventSetRevenue(AdjustEvent, Double.parseDouble(params.get("amount")),params.get("currency"));
                        }catch (Exception e){
                            LogUtil.print("adjust上报支付数据错误");
                            e.printStackTrace();
                        }
                    }

                    // Each callback parameter has its own try, so one failure does not stop the
                    // others or the tracking call.
                    if (params.containsKey(KEY_GPS_ADID)) {
                        try {
                            eventAddCallbackParameter(AdjustEvent, KEY_GPS_ADID, params.get(KEY_GPS_ADID));
                        }catch (Exception e){
                            LogUtil.print("adjust上报支付callback数据错误");
                            e.printStackTrace();
                        }
                    }

                    if (params.containsKey(KEY_BI_DEVICE_ID)) {
                        try{
                            eventAddCallbackParameter(AdjustEvent, KEY_BI_DEVICE_ID, params.get(KEY_BI_DEVICE_ID));
                        }catch (Exception e){
                            LogUtil.print("adjust上报支付callback数据错误");
                            e.printStackTrace();
                        }
                    }

                    if (params.containsKey(KEY_UID)) {
                        try {
                            eventAddCallbackParameter(AdjustEvent, KEY_UID, params.get(KEY_UID));
                        }catch(Exception e){
                            LogUtil.print("adjust上报支付callback数据错误");
                            e.printStackTrace();
                        }
                    }
                }
                // trackEvent is static on Adjust, so it is invoked with a null receiver.
                Method trackEvent = Class_adjust.getMethod("trackEvent", Class_AdjustEvent);
                trackEvent.invoke(null, AdjustEvent);
            } catch (NoSuchMethodException e) {
                LogUtil.print("adjust上报数据错误");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                LogUtil.print("adjust上报数据错误");
                e.printStackTrace();
            } catch (InstantiationException e) {
                LogUtil.print("adjust上报数据错误");
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                LogUtil.print("adjust上报数据错误");
                e.printStackTrace();
            }
        }
    }


    private void eventSetRevenue(Object AdjustEvent, Double revenue, String currency ) {
        try {
            // Looked up with primitive double; invoke unboxes the Double argument to match it.
            Method setRevenue = Class_AdjustEvent.getMethod("setRevenue", double.class, String.class);
            setRevenue.invoke(AdjustEvent, revenue, currency);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void eventAddCallbackParameter(Object AdjustEvent, String key, String value) {
        try {
            // Looked up on every call; the key and value are logged only when the invocation
            // succeeds.
            Method addCallbackParameter = Class_AdjustEvent.getMethod("addCallbackParameter", String.class, String.class);
            addCallbackParameter.invoke(AdjustEvent, key, value);

            LogUtil.print("eventAddCallbackParameter:"+key+" = "+value );
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

}
