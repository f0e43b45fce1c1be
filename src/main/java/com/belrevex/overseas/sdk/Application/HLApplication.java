/*
 * Stores the application context in a static field and, at creation, starts the Adjust and
 * AppsFlyer integrations through their reflection helpers, each only when its getInstance()
 * returns non-null. onAppCreate is public and static, so a host app with its own Application class
 * can call it from its onCreate.
 */
package com.belrevex.overseas.sdk.Application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.belrevex.overseas.sdk.reflection.AdjustReflectUtil;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;

public class HLApplication extends Application{
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that initializes
     * this class.
     */
    public static final Handler handler = new Handler();
    public static Context appContext;
    @Override
    public void onCreate() {
        super.onCreate();
        onAppCreate(this);
    }

    /**
     *  Initializes the Adjust and AppsFlyer SDKs when they are present.
     */
    public static void onAppCreate(Application application) {
        appContext = application;
        if (AdjustReflectUtil.getInstance()!=null){
            AdjustReflectUtil.getInstance().Adjust_OnCreate(appContext);
            application.registerActivityLifecycleCallbacks(new AdjustReflectUtil.AdjustLifecycleCallbacks());
        }
        if (AppsFlyerReflectUtil.getInstance()!=null){
            AppsFlyerReflectUtil.getInstance().start(application);
        }
    }
}
