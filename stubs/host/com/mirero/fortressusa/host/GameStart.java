// The start example: does the engine's part and nothing more. It starts the server stand-in, launches the
// game's AppActivity under Robolectric (the host here), waits for init, asks for the login screen as the Lua
// would, and prints each call the native side receives and the screen that opened.
// Run it with: mvn -B test -Dtest=GameStart
package com.mirero.fortressusa.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.BelrevexSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void startTheGame() throws Exception {
        GameServer.start();
        System.out.println("server stand-in on " + GameServer.BASE);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        waitFor(() -> BelrevexSDK.SDKStatus() != 0);
        BelrevexSDK.SDKLogin(false);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        for (String call : NativeSide.calls()) {
            System.out.println("native side <- " + call);
        }
        Intent screen = shadowOf(game).getNextStartedActivity();
        System.out.println("screen opened: " + (screen == null ? "none" : screen.getComponent().getClassName()));
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
