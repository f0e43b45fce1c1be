package com.mirero.fortressusa.testing;

import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.host.NativeSide;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.BelrevexSDK;
import org.robolectric.Robolectric;

/**
 * The game as the engine starts it: one AppActivity per test JVM, initialised against the server
 * stand-in; later tests go on from there, like one long game session.
 */
public final class Game {
    private static AppActivity activity;

    private Game() {
    }

    public static GameServer server() {
        return GameServer.start();
    }

    public static synchronized AppActivity start() {
        server();
        if (activity == null) {
            activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            Waits.until(() -> BelrevexSDK.SDKStatus() != 0);
        }
        return activity;
    }

    /** Runs init again, as a retry would, and waits for its status to reach the native side. */
    public static void reinit() {
        int before = NativeSide.calls("setCCBelrevexSDKInitStatus").size();
        BelrevexSDK.sdkApplocationInit();
        Waits.until(() -> NativeSide.calls("setCCBelrevexSDKInitStatus").size() > before);
    }
}
