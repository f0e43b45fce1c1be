/*
 * Application hooks for this channel: MultiDex is installed when the base context attaches, and
 * HLApplication is initialised on create, each after the base implementation runs.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.belrevex.open.fastaccess.channel.application.AbstractApplicationImpl;
import com.belrevex.overseas.sdk.Application.HLApplication;

public class AccessChannelApplication extends AbstractApplicationImpl {
    @Override
    public boolean isInheritedChannelApplication(android.app.Application application) {
        // Returns true only when the host application already extends the channel's own
        // application class.
        return application instanceof BELREVEX_GLOBALApplication;
    }

    @Override
    public void attachBaseContext(android.app.Application application, Context base) {
        super.attachBaseContext(application, base);
        MultiDex.install(application);
    }

    @Override
    public void onApplicationCreate(android.app.Application application) {
        super.onApplicationCreate(application);
        //HLApplication init
        HLApplication.onAppCreate(application);
    }
}
