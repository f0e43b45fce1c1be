package com.belrevex.open.fastaccess.channel;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the channel's callbacks to the game on the game's thread (the main looper here).
 */
public class ChannelInterfaceProxy {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void runGlThread(Runnable runnable) {
        // On the main thread the runnable runs before this returns; from any other thread it is
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
