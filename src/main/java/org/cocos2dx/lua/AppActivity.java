/*
 * Game activity that stores itself in a static field, starts BelrevexSDK with a main-thread
 * handler in onCreate, and relays lifecycle, activity results and configuration changes to FastSdk
 * and permission results to BelrevexSDK, each after the base class has handled them except on
 * destroy.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.belrevex.open.fastaccess.channel.FastSdk;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the SDK bridge and forwards its lifecycle to the channel layer.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Points at the latest created instance; each onCreate replaces it and onDestroy does not
     * clear it.
     */
    public static AppActivity appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        BelrevexSDK.Init(this, new Handler(Looper.getMainLooper()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastSdk.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // FastSdk hears of the destroy before the base class runs its own, the reverse of the
        // other callbacks.
        FastSdk.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FastSdk.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BelrevexSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
