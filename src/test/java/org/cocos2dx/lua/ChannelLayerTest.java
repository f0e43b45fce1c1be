package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.AlertDialog;

import com.belrevex.open.fastaccess.channel.util.UrlUtil;
import com.belrevex.overseas.sdk.HLSdk;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.host.NativeSide;
import com.mirero.fortressusa.testing.Game;
import com.mirero.fortressusa.testing.Waits;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mirero.fortressusa.testing.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class ChannelLayerTest {

    private GameServer server;

    @Before
    public void startGame() {
        server = Game.server();
        Game.start();
    }

    @Test
    public void initReachesTheNativeSideAndARefusalOffersARetry() {
        assertTrue(NativeSide.calls("setCCBelrevexSDKInitStatus").contains("setCCBelrevexSDKInitStatus[1, init success, true]"));
        assertTrue(BelrevexSDK.SDKInitStatus());

        server.refuseInit = true;
        Game.reinit();
        List<String> statuses = NativeSide.calls("setCCBelrevexSDKInitStatus");
        assertTrue(statuses.get(statuses.size() - 1), statuses.get(statuses.size() - 1).startsWith("setCCBelrevexSDKInitStatus[2,"));
        assertEquals(2, BelrevexSDK.SDKStatus());
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());

        server.refuseInit = false;
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> BelrevexSDK.SDKStatus() == 1);
        assertTrue(BelrevexSDK.SDKInitStatus());
    }

    @Test
    public void roleDataIsSwappedAndMappedOnItsWayToTheSdk() {
        BelrevexSDK.SDKsetUserExtData("1", "p", "c", "role7", "Hero", "12", "9", "Zone Nine", "100", "2", "party", "1.0", "1.0.1");
        Waits.until(() -> HLSdk.getUserExtData() != null && "role7".equals(HLSdk.getUserExtData().get("ROLE_ID")));
        Map<String, String> data = HLSdk.getUserExtData();
        assertEquals("2", data.get("ACTION"));
        assertEquals("9", data.get("SERVER_ID"));
        assertEquals("Zone Nine", data.get("SERVER_NAME"));
        assertEquals("9", HLSdk.getServerId());
    }

    @Test
    public void theFourthLoginInTenSecondsIsRefused() {
        int dialogs = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < 4; i++) {
            BelrevexSDK.SDKLogin(false);
        }
        Waits.until(() -> ShadowDialog.getShownDialogs().size() > dialogs);
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
    }

    @Test
    public void listedEndpointsAreRefusedOnTheLocalHostWhileTheItemListPasses() throws Exception {
        assertTrue(UrlUtil.checkUrl(GameServer.BASE + "/charge/getItemsList.hl"));
        try {
            UrlUtil.checkUrl(GameServer.BASE + "/access/login/saveGameInfo.hl");
            fail("the host check let a local host through");
        } catch (Exception e) {
            assertEquals("5", ((com.belrevex.open.fastaccess.channel.util.BelrevexException) e).getCode());
        }
        BelrevexSDK.SDKsetUserExtData("3", "p", "c", "role8", "Hero", "1", "z1", "Zone", "0", "0", "", "1.0", "1.0");
        Game.reinit();
        assertTrue(server.requests("saveGameInfo.hl").isEmpty());
        assertTrue(!server.requests("getItemsList.hl").isEmpty());
    }
}
