package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import com.belrevex.overseas.sdk.activity.BaseContentActivity;
import com.belrevex.overseas.sdk.activity.RequestPermissionActivity;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.testing.Game;
import com.mirero.fortressusa.testing.Waits;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private GameServer server;
    private Activity game;

    @Before
    public void loggedOut() {
        server = Game.server();
        game = Game.start();
        Game.loggedOutWithoutSavedAccounts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void tap(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    static long uidOf(List<String> status) {
        String first = status.get(0);
        return Long.parseLong(first.substring(first.indexOf(", ") + 2, first.length() - 1));
    }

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
        List<String> status = Game.nextLoginStatus(before);
        GameServer.Account guest = server.account(uidOf(status));
        assertTrue(guest.guest);
        assertLoggedIn(status, guest.uid);
        assertEquals("setCCBelrevexSDKLoginStatusChannel[belrevex, " + guest.uid + "]", status.get(2));

        Activity permission = Game.open(screen);
        assertTrue(permission instanceof RequestPermissionActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.hl_commit));
    }

    @Test
    public void accountLoginNeedsBothFieldsAndLogsTheAccountIn() {
        GameServer.Account account = server.addAccount("player_two", null, "secret2");
        BaseContentActivity screen = Game.openLoginScreen();
        tap(screen, R.id.hl_Belrevex_Login);
        tap(screen, R.id.hl_Login);
        assertEquals(screen.getString(R.string.hl_account_and_pwd_can_not_null), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.hl_login_edit_account, "player_two");
        type(screen, R.id.hl_login_edit_pwd, "wrong1");
        tap(screen, R.id.hl_Login);
        Waits.until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));

        int before = Game.loginStatuses();
        type(screen, R.id.hl_login_edit_pwd, "secret2");
        tap(screen, R.id.hl_Login);
        assertLoggedIn(Game.nextLoginStatus(before), account.uid);
        assertEquals("player_two", AccountManager.getmUserNames().get(0));
    }
}
