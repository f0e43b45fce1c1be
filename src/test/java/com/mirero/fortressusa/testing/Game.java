package com.mirero.fortressusa.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.host.NativeSide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Queue;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.BelrevexSDK;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The game as the engine starts it: one AppActivity per test JVM, initialised against the server
 * stand-in; later tests go on from there, like one long game session.
 */
public final class Game {
    /**
     * Shared by every test in the JVM; activity stays null until the first start and again after
     * recreate.
     */
    private static AppActivity activity;
    private static ActivityController<AppActivity> game;
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private Game() {
    }

    public static GameServer server() {
        return GameServer.start();
    }

    /**
     * Synchronized because start and recreate both read and replace the shared activity.
     */
    public static synchronized AppActivity start() {
        server();
        if (activity == null) {
            game = Robolectric.buildActivity(AppActivity.class).setup();
            activity = game.get();
            // Returns once the SDK status leaves 0, whatever the result of init was.
            Waits.until(() -> BelrevexSDK.SDKStatus() != 0);
        }
        return activity;
    }

    /** The system destroys the game's activity and makes a new one; the game then initialises the SDK again. */
    public static synchronized AppActivity recreate() {
        // The old activity is destroyed before the field is cleared, so start builds a new one.
        game.pause().stop().destroy();
        activity = null;
        start();
        // start's wait passes at once, since the status is already non-zero from the first init,
        // so reinit waits for a new native call.
        reinit();
        return activity;
    }

    /** Runs init again, as a retry would, and waits for its status to reach the native side. */
    public static void reinit() {
        // The count is taken before init so the wait is for a new call, not for one made earlier.
        int before = NativeSide.calls("setCCBelrevexSDKInitStatus").size();
        BelrevexSDK.sdkApplocationInit();
        Waits.until(() -> NativeSide.calls("setCCBelrevexSDKInitStatus").size() > before);
    }

    /** Logs out as the Lua would, forgets the accounts saved on the device and initialises again. */
    public static void loggedOutWithoutSavedAccounts() {
        start();
        // The count is taken before logout so only the call this logout causes ends the wait.
        int before = NativeSide.calls("setCCBelrevexSDKLoginStatusVar").size();
        BelrevexSDK.SDKLoginOut();
        Waits.until(() -> NativeSide.calls("setCCBelrevexSDKLoginStatusVar").size() > before);
        while (AccountManager.getmCount() > 0) {
            AccountManager.removeAccountByIndex(0);
        }
        // a fresh init forgets what the last session bound to the device
        reinit();
        // the player let the game save screenshots
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The player leaves every SDK screen that is still open. */
    public static void closeScreens() {
        for (ActivityController<?> screen : SCREENS) {
            // Screens the SDK already finished are destroyed and are passed over.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        SCREENS.clear();
        Waits.until(() -> true);
    }

    /** Asks for the login screen as the Lua does and opens the screen the SDK started. */
    public static BaseContentActivity openLoginScreen() {
        // Earlier tests' logins would otherwise count against the login-rate window and could
        // block this one.
        forgetLoginAttempts();
        BelrevexSDK.SDKLogin(false);
        // The SDK starts the login screen from the game's activity, so its started intents are
        // searched.
        return open(start(), BaseContentActivity.class);
    }

    /** Opens the next screen of the given kind that an activity started; other screens it started are passed over. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        // the activity records what it starts with the instrumentation of the test that created it
        ShadowInstrumentation shadow = Shadow.extract(ReflectionHelpers.getField(from, "mInstrumentation"));
        // An array so the lambda can hand back the intent it found.
        Intent[] found = new Intent[1];
        Waits.until(() -> {
            // Each poll takes one intent off the recorded list, so intents of other types are
            // dropped for good.
            Intent next = ReflectionHelpers.callInstanceMethod(shadow, "getNextStartedActivity");
            if (next != null && next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        // Built from the found intent so the screen gets its extras.
        ActivityController<T> screen = Robolectric.buildActivity(type, found[0]).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    /** The player types into a field of a screen. */
    public static void type(Activity screen, int id, String text) {
        ((android.widget.TextView) screen.findViewById(id)).setText(text);
    }

    /** The player taps a view of a screen. */
    public static void tap(Activity screen, int id) {
        // performClick returns false when the view has no click listener; the test fails there
        // rather than waiting for nothing.
        if (!screen.findViewById(id).performClick()) {
            throw new AssertionError("nothing happened on the tap");
        }
    }

    /** The player asks for a verification code for an address and types in the one the server sent. */
    public static void enterSentCode(Activity screen, String address) {
        type(screen, com.belrevex.overseas.sdk.R.id.hl_et_phone, address);
        tap(screen, com.belrevex.overseas.sdk.R.id.hl_send_icon);
        // Waits until the server has recorded a code for this address before reading it.
        Waits.until(() -> server().codeSentTo(address) != null);
        type(screen, com.belrevex.overseas.sdk.R.id.hl_yzm_editText, server().codeSentTo(address));
    }

    /** Logs an account in through the login screen, as a player would. */
    public static void logIn(String account, String password) {
        BaseContentActivity screen = openLoginScreen();
        tap(screen, com.belrevex.overseas.sdk.R.id.hl_Belrevex_Login);
        type(screen, com.belrevex.overseas.sdk.R.id.hl_login_edit_account, account);
        type(screen, com.belrevex.overseas.sdk.R.id.hl_login_edit_pwd, password);
        // The count is taken before the tap so the wait ends only on the status this tap causes.
        int before = loginStatuses();
        tap(screen, com.belrevex.overseas.sdk.R.id.hl_Login);
        nextLoginStatus(before);
    }

    /** Plays as a guest from the login screen; returns the guest's uid. */
    public static long logInAsGuest() {
        BaseContentActivity screen = openLoginScreen();
        int before = loginStatuses();
        tap(screen, com.belrevex.overseas.sdk.R.id.hl_trialLogin);
        return uidOf(nextLoginStatus(before));
    }

    /** The uid in a login status. */
    public static long uidOf(List<String> status) {
        String first = status.get(0);
        // The uid is the text after the first ", " without the last character, so "(1, 42)" gives
        // 42; without ", " parsing fails.
        return Long.parseLong(first.substring(first.indexOf(", ") + 2, first.length() - 1));
    }

    /** Waits for the next login status and returns the native calls that carried it. */
    public static List<String> nextLoginStatus(int callsBefore) {
        Waits.until(() -> NativeSide.calls("setCCBelrevexSDKLoginStatusVar").size() > callsBefore);
        List<String> calls = NativeSide.calls();
        // Finds the first new status call in the full call list and returns it with up to four
        // calls before it; Math.max covers a list with fewer than four earlier calls.
        int last = calls.lastIndexOf(NativeSide.calls("setCCBelrevexSDKLoginStatusVar").get(callsBefore));
        return calls.subList(Math.max(0, last - 4), last + 1);
    }

    public static int loginStatuses() {
        return NativeSide.calls("setCCBelrevexSDKLoginStatusVar").size();
    }

    /** Starts the login-rate window afresh, as if the last logins were long ago. */
    @SuppressWarnings("unchecked")
    public static void forgetLoginAttempts() {
        try {
            // Reaches LoginControlUtil's static "set" by reflection, and clears each element's
            // "queue" of timestamps. Renaming either field turns this into an AssertionError.
            Field set = LoginControlUtil.class.getDeclaredField("set");
            set.setAccessible(true);
            for (Object data : (Collection<Object>) set.get(null)) {
                Field queue = data.getClass().getDeclaredField("queue");
                queue.setAccessible(true);
                ((Queue<Long>) queue.get(data)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
