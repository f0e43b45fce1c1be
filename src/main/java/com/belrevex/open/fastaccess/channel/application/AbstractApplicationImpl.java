package com.belrevex.open.fastaccess.channel.application;

import android.app.Application;
import android.content.Context;

/**
 * A channel's hooks into the host Application's lifecycle; the channel's Application runs them.
 */
public abstract class AbstractApplicationImpl {

    /** Whether the running Application is the channel's own, which runs these hooks itself. */
    public abstract boolean isInheritedChannelApplication(Application application);

    /**
     * Both hooks do nothing by default, so only isInheritedChannelApplication must be written.
     */
    public void attachBaseContext(Application application, Context base) {
    }

    public void onApplicationCreate(Application application) {
    }
}
