/*
 * Covers the login screens through their views. Each test starts the game logged out with no saved
 * accounts, opens the SDK login screen, taps and types, then reads several results: the login
 * statuses the SDK sends to the game, toasts, the dialogs shown after login and the server's
 * account records. Game.loginStatuses gives a count taken before an action, and
 * Game.nextLoginStatus(before) the statuses sent after it. assertLoggedIn fixes the shape of that
 * list for a successful login. The flows are guest login, registration by account and by email,
 * password finding, guest recovery, third-party login, and the saved-account picker followed by
 * automatic login on the next start.
 */
package com.belrevex.overseas.sdk;

import static com.mirero.fortressusa.testing.Game.tap;
import static com.mirero.fortressusa.testing.Game.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.BindLoginInfo;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.testing.Game;
import com.mirero.fortressusa.testing.Waits;

import java.util.List;

import org.cocos2dx.lua.BelrevexSDK;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mirero.fortressusa.testing.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(HostRunner.class)
public class LoginScreensTest {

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
        Game.closeScreens();
    }

    /**
     * Element 0 must carry 1001 and the uid, element 1 an access token and element 4 Var[1];
     * element 2, the channel, varies by login kind and is checked by the callers.
     */
    private static void assertLoggedIn(List<String> status, long uid) {
        assertEquals("setCCBelrevexSDKLoginStatus[1001, " + uid + "]", status.get(0));
        assertTrue(status.get(1), status.get(1).startsWith("setCCBelrevexSDKLoginStatusAccessToken["));
        assertEquals("setCCBelrevexSDKLoginStatusVar[1]", status.get(4));
    }

    @Test
    public void guestLoginReportsTheGuestAndShowsItsRecoveryCode() {
        BaseContentActivity screen = Game.openLoginScreen();
        int before = Game.loginStatuses();
        tap(screen, R.id.hl_trialLogin);
        // The guest's uid is read from the reported status, then looked up on the server to
        // confirm the account is a guest.
        List<String> status = Game.nextLoginStatus(before);
        GameServer.Account guest = server.account(Game.uidOf(status));
        assertTrue(guest.guest);
        assertLoggedIn(status, guest.uid);
        assertEquals("setCCBelrevexSDKLoginStatusChannel[belrevex, " + guest.uid + "]", status.get(2));

        // After a guest login RequestPermissionActivity opens, with a dialog holding a hl_commit
        // button.
        Game.open(screen, RequestPermissionActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.hl_commit));
    }

    @Test
    public void aDeviceBoundToAUsernameWithAnEmptyEmailOpensTheLoginForThatUsername() {
        // A device binding with an empty email and a username, put on the BelrevexChannelInfo
        // singleton before the screen opens, makes the guest button open account login for that
        // username.
        BindLoginInfo bound = new BindLoginInfo();
        bound.setEmail("");
        bound.setUsername("bound_player");
        BelrevexChannelInfo.getInstance().setBindLoginInfo(bound);
        BaseContentActivity screen = Game.openLoginScreen();
        tap(screen, R.id.hl_trialLogin);
        // The account login view appears only after the tap has been handled, so the test waits
        // for it before reading it.
        Waits.until(() -> screen.findViewById(R.id.hl_login_edit_account) != null);
        assertEquals("bound_player", ((TextView) screen.findViewById(R.id.hl_login_edit_account)).getText().toString());
    }

    @Test
    public void accountLoginNeedsBothFieldsAndLogsTheAccountIn() {
        GameServer.Account account = server.addAccount("player_two", null, "secret2");
        BaseContentActivity screen = Game.openLoginScreen();
        tap(screen, R.id.hl_Belrevex_Login);
        // Submitting with both fields empty must give this toast.
        tap(screen, R.id.hl_Login);
        assertEquals(screen.getString(R.string.hl_account_and_pwd_can_not_null), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.hl_login_edit_account, "player_two");
        type(screen, R.id.hl_login_edit_pwd, "wrong1");
        tap(screen, R.id.hl_Login);
        // The wrong-password toast carries the server's message and appears only after the
        // request, hence the wait.
        Waits.until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        int before = Game.loginStatuses();
        type(screen, R.id.hl_login_edit_pwd, "secret2");
        tap(screen, R.id.hl_Login);
        assertLoggedIn(Game.nextLoginStatus(before), account.uid);
        // A successful account login saves the username first in AccountManager's list.
        assertEquals("player_two", AccountManager.getmUserNames().get(0));

        before = Game.loginStatuses();
        BelrevexSDK.SDKLoginOut();
        // Logging out through the game entry point reports status 0 with uid 0, and Var[3].
        assertEquals("setCCBelrevexSDKLoginStatus[0, 0]", Game.nextLoginStatus(before).get(0));
        assertEquals("setCCBelrevexSDKLoginStatusVar[3]", Game.nextLoginStatus(before).get(4));
    }

    @Test
    public void registeringAnAccountLogsItInAndShowsItsDetails() {
        BaseContentActivity screen = Game.openLoginScreen();
        tap(screen, R.id.hl_Belrevex_Login);
        tap(screen, R.id.hl_regist_name);
        type(screen, R.id.hl_login_edit_account, "new_player");
        type(screen, R.id.hl_et_pwd, "secret3");
        int before = Game.loginStatuses();
        tap(screen, R.id.hl_Submit);
        assertLoggedIn(Game.nextLoginStatus(before), server.account("new_player").uid);

        Game.open(screen, RequestPermissionActivity.class);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        // The details dialog's account view is looked up by name and must show the name just
        // registered.
        TextView account = details.findViewById(screen.getResources().getIdentifier("hl_account", "id", screen.getPackageName()));
        assertEquals("new_player", account.getText().toString());
    }

    @Test
    public void registeringByEmailNeedsTheCodeThatWasSent() {
        BaseContentActivity screen = Game.openLoginScreen();
        tap(screen, R.id.hl_Belrevex_Login);
        tap(screen, R.id.hl_regist_phone);
        Game.enterSentCode(screen, "reg@mail.io");
        type(screen, R.id.hl_et_pwd, "secret4");
        int before = Game.loginStatuses();
        tap(screen, R.id.hl_Submit);
        assertLoggedIn(Game.nextLoginStatus(before), server.account("reg@mail.io").uid);
    }

    @Test
    public void findingThePasswordSetsANewOneAndLogsIn() {
        // The account has an email and no username, so password finding works from the email
        // alone.
        GameServer.Account account = server.addAccount(null, "lost@mail.io", "forgotten1");
        BaseContentActivity screen = Game.openLoginScreen();
        tap(screen, R.id.hl_Belrevex_Login);
        tap(screen, R.id.hl_pwd_forget);
        Game.enterSentCode(screen, "lost@mail.io");
        type(screen, R.id.hl_et_pwd, "remembered2");
        int before = Game.loginStatuses();
        tap(screen, R.id.hl_Submit);
        assertLoggedIn(Game.nextLoginStatus(before), account.uid);
        // The server record returned by addAccount must now hold the new password.
        assertEquals("remembered2", account.password);
    }

    @Test
    public void aGuestIsRecoveredByItsRecoveryIdAndCode() {
        GameServer.Account guest = server.account(Game.logInAsGuest());
        Game.loggedOutWithoutSavedAccounts();

        BaseContentActivity screen = Game.openLoginScreen();
        tap(screen, R.id.hl_Belrevex_Login);
        tap(screen, R.id.hl_find_guest);
        // R1 is not the guest's recovery id, so even with the right code the screen toasts
        // hl_ilegal_recovery_msg; only the id field is then retyped.
        type(screen, R.id.hl_recovery_id, "R1");
        type(screen, R.id.hl_recovery_code, guest.recoveryCode);
        tap(screen, R.id.hl_Submit);
        assertEquals(screen.getString(R.string.hl_ilegal_recovery_msg), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.hl_recovery_id, guest.recoveryId);
        int before = Game.loginStatuses();
        tap(screen, R.id.hl_Submit);
        assertLoggedIn(Game.nextLoginStatus(before), guest.uid);
    }

    @Test
    public void aThirdPartyLoginLogsInTheSignedInUser() {
        // Sets a current access token for third-party user fb-42, so the provider's button has a
        // signed-in user to log in with.
        com.facebook.AccessToken.setCurrentAccessToken(new com.facebook.AccessToken("fb-token", "app", "fb-42"));
        BaseContentActivity screen = Game.openLoginScreen();
        android.view.ViewGroup buttons = screen.findViewById(R.id.hl_third_party_login_RecyclerView);
        int before = Game.loginStatuses();
        // Finds the provider's button among the third-party buttons by its label and clicks it.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if ("Facebook".contentEquals(((TextView) buttons.getChildAt(i)).getText())) {
                buttons.getChildAt(i).performClick();
            }
        }
        List<String> status = Game.nextLoginStatus(before);
        // Third-party logins report the channel name and the third-party user id rather than an
        // SDK uid.
        assertEquals("setCCBelrevexSDKLoginStatusChannel[facebook, fb-42]", status.get(2));
        assertEquals("setCCBelrevexSDKLoginStatusVar[1]", status.get(4));
    }

    @Test
    public void savedAccountsArePickedDeletedAndLoggedInAutomatically() {
        server.addAccount("saved_one", null, "secret5");
        server.addAccount("saved_two", null, "secret6");
        // Stores two accounts, saved_two last; clearLoginType keeps the screen from logging one in
        // as it opens, as it does at the end.
        AccountManager.storeAccount(null, "saved_one", "secret5", 0);
        AccountManager.storeAccount(null, "saved_two", "secret6", 0);
        AccountManager.clearLoginType();

        BaseContentActivity screen = Game.openLoginScreen();
        // The last stored account is prefilled.
        assertEquals("saved_two", ((TextView) screen.findViewById(R.id.hl_login_edit_account)).getText().toString());
        // The popup lists rows newest first; child 0 of a row picks that account and child 1
        // deletes it.
        tap(screen, R.id.more_user);
        android.widget.ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.layout_options_list);
        android.view.View row = options.getAdapter().getView(1, null, options);
        ((android.view.ViewGroup) row).getChildAt(0).performClick();
        assertEquals("saved_one", ((TextView) screen.findViewById(R.id.hl_login_edit_account)).getText().toString());
        ((android.view.ViewGroup) options.getAdapter().getView(0, null, options)).getChildAt(1).performClick();
        assertEquals("[saved_one]", AccountManager.getmUserNames().toString());

        int before = Game.loginStatuses();
        tap(screen, R.id.hl_Login);
        assertLoggedIn(Game.nextLoginStatus(before), server.account("saved_one").uid);

        // the next start logs the stored account in without a tap
        before = Game.loginStatuses();
        Game.openLoginScreen();
        assertLoggedIn(Game.nextLoginStatus(before), server.account("saved_one").uid);
    }
}
