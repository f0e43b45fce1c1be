/*
 * Drives the account management screen through its views in a Robolectric host. Each test starts
 * the game logged out with no saved accounts, logs in, and opens the screen through the SDK API.
 * It then taps and types, and checks the test GameServer's account records, the toasts, the login
 * statuses sent to the game, or stored preferences. Server changes arrive in the background, so
 * results are polled with Waits.until rather than read right after a tap. Teardown clears the init
 * flags that the float-window test turns on and closes every screen.
 */
package com.belrevex.overseas.sdk;

import static com.mirero.fortressusa.testing.Game.tap;
import static com.mirero.fortressusa.testing.Game.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.activity.WebViewActivity;
import com.belrevex.overseas.sdk.floatwindow.MyWindowManager;
import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.host.NativeSide;
import com.mirero.fortressusa.testing.Game;
import com.mirero.fortressusa.testing.Waits;

import java.time.Duration;

import org.cocos2dx.lua.BelrevexSDK;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mirero.fortressusa.testing.HostRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HostRunner.class)
public class AccountManagementTest {

    /**
     * Server obtained from Game.server() for each test; its initConfig is read when the game
     * initialises again, and its account records are what the assertions check.
     */
    private GameServer server;
    private Activity game;

    @Before
    public void loggedOut() {
        server = Game.server();
        game = Game.start();
        Game.loggedOutWithoutSavedAccounts();
    }

    @After
    public void closeScreens() {
        // Turns off the float window and AI help flags that the float-window test sets, so a later
        // init does not pick them up.
        server.initConfig.put("showFW", false);
        server.initConfig.put("useAiHelp", false);
        Game.closeScreens();
    }

    /**
     * Asks the SDK to show account management and waits for the BaseContentActivity it opens from
     * the game activity.
     */
    private Activity openAccountManagement() {
        HLSdk.getApi().accountManage();
        return Game.open(game, BaseContentActivity.class);
    }

    @Test
    public void aGuestBindsAnAccountAndAnEmail() {
        long uid = Game.logInAsGuest();
        Activity screen = openAccountManagement();
        tap(screen, R.id.hl_sdk_bind_account);
        type(screen, R.id.hl_login_edit_account, "bound_guest");
        type(screen, R.id.hl_et_pwd, "secret7");
        tap(screen, R.id.hl_Submit);
        // Binding finishes in the background, so the test polls the server record by uid until the
        // username changes before it reopens the screen.
        Waits.until(() -> "bound_guest".equals(server.account(uid).username));

        screen = openAccountManagement();
        tap(screen, R.id.hl_sdk_bind_phone);
        Game.enterSentCode(screen, "guest@mail.io");
        type(screen, R.id.hl_et_pwd, "secret7");
        tap(screen, R.id.hl_Submit);
        Waits.until(() -> "guest@mail.io".equals(server.account(uid).email));
    }

    @Test
    public void aNewPasswordMustBeTypedTheSameTwice() {
        GameServer.Account account = server.addAccount("changer_1", null, "secret8");
        Game.logIn("changer_1", "secret8");
        Activity screen = openAccountManagement();
        tap(screen, R.id.hl_sdk_change_pwd);
        type(screen, R.id.hl_sdk_old_pwd, "secret8");
        type(screen, R.id.hl_sdk_new_pwd1, "secret9");
        type(screen, R.id.hl_sdk_new_pwd2, "secretX");
        tap(screen, R.id.hl_Submit);
        // Two different new passwords must be rejected with this toast; the same screen is then
        // reused with only the second field corrected.
        assertEquals(screen.getString(R.string.hl_ilegal_tow_new_pwd_dif), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.hl_sdk_new_pwd2, "secret9");
        tap(screen, R.id.hl_Submit);
        // Polls the account returned by addAccount until its password reads the new value.
        Waits.until(() -> "secret9".equals(account.password));
    }

    @Test
    public void loggingOutFromAccountManagementTellsTheGame() {
        server.addAccount("leaver_1", null, "secret8");
        Game.logIn("leaver_1", "secret8");
        Activity screen = openAccountManagement();
        // Counts the statuses reported so far, so nextLoginStatus(before) returns only those sent
        // after the tap; element 4 is the Var status, which is 3 here.
        int before = Game.loginStatuses();
        tap(screen, R.id.hl_sdk_logout);
        assertEquals("setCCBelrevexSDKLoginStatusVar[3]", Game.nextLoginStatus(before).get(4));
    }

    @Test
    public void eighteenTapsOnTheAvatarOpenTheSandboxPassword() {
        server.addAccount("tester_1", null, "secret8");
        Game.logIn("tester_1", "secret8");
        Activity screen = openAccountManagement();
        // Lets delayed work queued while the screen opened run first, so only the taps below act
        // on the avatar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Seventeen taps must not yet show the password field; the eighteenth does.
        for (int i = 0; i < 17; i++) {
            tap(screen, R.id.hl_iv_head);
        }
        assertNull(screen.findViewById(R.id.hl_sdk_old_pwd));
        tap(screen, R.id.hl_iv_head);
        type(screen, R.id.hl_sdk_old_pwd, "sandbox123");
        tap(screen, R.id.hl_Submit);
        // An accepted sandbox password stores "true" under isSanbox in the sanbox preferences
        // file.
        assertEquals("true", screen.getSharedPreferences("sanbox", 0).getString("isSanbox", ""));
    }

    @Test
    public void theFloatWindowShowsAfterLoginAndOpensAccountManagement() {
        server.initConfig.put("showFW", true);
        server.initConfig.put("useAiHelp", true);
        // Initialises again so the flags just put in initConfig apply before the guest logs in.
        Game.reinit();
        Game.logInAsGuest();
        Waits.until(() -> true);
        // The floating ball and its menu are private static views of MyWindowManager, read through
        // reflection.
        View ball = ReflectionHelpers.getStaticField(MyWindowManager.class, "floatView");
        assertTrue(ball.isAttachedToWindow());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap on the ball, which must attach
        // the menu window.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        View menu = ReflectionHelpers.getStaticField(MyWindowManager.class, "bigWindow");
        Waits.until(menu::isAttachedToWindow);
        // Counts the chat screens shown so far; tapping hl_kefu must add exactly one.
        int shown = ELvaChatServiceSdk.getShown().size();
        // The menu's view ids are looked up by name at run time rather than through R.
        menu.findViewById(game.getResources().getIdentifier("hl_kefu", "id", game.getPackageName())).performClick();
        assertEquals(shown + 1, ELvaChatServiceSdk.getShown().size());
        menu.findViewById(game.getResources().getIdentifier("hl_account", "id", game.getPackageName())).performClick();
        Game.open(game, BaseContentActivity.class);
        BelrevexSDK.SDKLoginOut();
    }

    @Test
    public void theTermsLinksOpenInTheWebView() {
        BaseContentActivity screen = Game.openLoginScreen();
        tap(screen, R.id.hl_Belrevex_Login);
        tap(screen, R.id.hl_regist_name);
        TextView terms = screen.findViewById(R.id.hl_pwd_btn010);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The terms text must carry exactly two links; clicking the second must open
        // WebViewActivity with an https url extra.
        assertEquals(2, links.length);
        links[1].onClick(terms);
        Activity page = Game.open(screen, WebViewActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").startsWith("https://"));
    }
}
