package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public interface OverseaLogin {
    void init(IHLSdk sdk, Activity activity, LoginCallback callback);

    void accountManage();

    void login(Activity activity);

    void logout(Activity activity);

    void onPause(Context context);

    void onResume(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onDestroy(Context context);
}
