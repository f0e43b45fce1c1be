package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Application;
import android.content.Context;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;

/**
 * The channel's Application: runs the channel's application hooks.
 */
public class BELREVEX_GLOBALApplication extends Application {
    private final AbstractApplicationImpl channelApplication = new AccessChannelApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        channelApplication.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        channelApplication.onApplicationCreate(this);
    }
}
