package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.overseas.sdk.HLSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.host.NativeSide;
import com.mirero.fortressusa.testing.Game;
import com.mirero.fortressusa.testing.Waits;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mirero.fortressusa.testing.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HostRunner.class)
public class BridgeTest {

    private GameServer server;
    private Activity game;

    @Before
    public void started() {
        server = Game.server();
        game = Game.start();
    }

    @After
    public void closeScreens() {
        Game.closeScreens();
    }

    private static String share(int code, Object content) {
        final String[] answer = new String[1];
        FastSdk.invokeSpecialFunction(code, content, (CommonCallback) (c, ok, results) -> answer[0] = ok + " " + results[0]);
        Waits.until(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void facebookSharesAnswerWithAPostIdOrTheError() throws Exception {
        ShadowLog.clear();
        BelrevexSDK.facebookShareLINK("https://fortress.example/event");
        Waits.until(() -> true);
        assertTrue(ShadowLog.getLogsForTag("onSuccess ").get(0).msg.startsWith("link_"));
        BelrevexSDK.facebookShareLINK("");
        assertTrue(ShadowLog.getLogsForTag("onError ").get(0).msg.contains("empty"));

        File image = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BelrevexSDK.facebookShareIMAGE(image.getPath());
        BelrevexSDK.facebookShareIMAGE(new File(game.getFilesDir(), "missing.png").getPath());
        List<ShadowLog.LogItem> images = ShadowLog.getLogsForTag("onSuccess ");
        assertTrue(images.get(images.size() - 1).msg.startsWith("photo_"));
        assertEquals(2, ShadowLog.getLogsForTag("onError ").size());

        assertTrue(share(104, "https://fortress.example/a").startsWith("true link_"));
        assertTrue(share(106, android.net.Uri.parse("file:///sdcard/clip.mp4")).startsWith("true video_"));
        assertTrue(share(105, "not a bitmap").startsWith("false"));
    }

    @Test
    public void roleDataAndEventsReachTheReportObservers() {
        BelrevexSDK.SDKsetUserExtData("1", "p", "c", "r42", "Knight", "7", "3", "Zone Three", "0", "1", "", "1.0", "1.0");
        Waits.until(() -> FirebaseAnalytics.getInstance(game).getLoggedEvents().stream().anyMatch(e -> e.contains("role_id=r42")));
        List<String> firebase = FirebaseAnalytics.getInstance(game).getLoggedEvents();
        String event = firebase.get(firebase.size() - 1);
        assertTrue(event, event.startsWith("enter_server {") && event.contains("server_id=3, server_name=Zone Three")
                && event.contains("role_level=7"));

        FastSdk.invokeSpecialFunction(102, "LEVEL_UP", "{\"LEVEL\":12}");
        List<AdjustEvent> adjust = Adjust.getTrackedEvents();
        assertEquals("LEVEL_UP", adjust.get(adjust.size() - 1).eventToken);
        List<String> facebook = AppEventsLogger.getLoggedEvents();
        assertTrue(facebook.get(facebook.size() - 1), facebook.get(facebook.size() - 1).startsWith("LEVEL_UP {LEVEL=12"));

        // an event that the channels do not list goes out with its own keys, text without quotes
        FastSdk.invokeSpecialFunction(102, "SHARED_REPLAY", "{\"MAP\":\"desert\"}");
        facebook = AppEventsLogger.getLoggedEvents();
        assertEquals("SHARED_REPLAY {MAP=desert}", facebook.get(facebook.size() - 1));
        // no role data is no report, and no crash
        HLSdk.getApi().setUserExtData(game, null);
    }

    @Test
    public void biDataGoesToTheCollectorAndItsAnswerComesBack() {
        BelrevexSDK.SDKSendBIData("levelup", "{\"level\":3}");
        Waits.until(() -> server.requests("/tracking/").stream().anyMatch(r -> "levelup".equals(r.params.get("metric"))));

        Map<String, String> role = new HashMap<>();
        role.put("ACTION", "2");
        role.put("ZONE_ID", "5");
        role.put("SERVER_ID", "51");
        HLSdk.getApi().setUserExtData(game, role);
        final String[] answer = new String[1];
        FastSdk.invokeSpecialFunction(103, "shop", "{\"item\":\"gems\"}", (CommonCallback) (c, ok, results) -> answer[0] = String.valueOf(results[1]));
        Waits.until(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("tracked shop"));
        assertTrue(server.requests("/tracking/").stream().anyMatch(r -> "shop".equals(r.params.get("metric")) && "51".equals(r.params.get("clientid"))));
    }

    @Test
    public void backKeyAndExitAskThePlayerAndCloseTheGame() {
        int before = NativeSide.calls("setCCBelrevexSDKKeyBackStatus").size();
        BelrevexSDK.KeyBack();
        Waits.until(() -> NativeSide.calls("setCCBelrevexSDKKeyBackStatus").size() > before);
        assertEquals("setCCBelrevexSDKKeyBackStatus[1]", NativeSide.calls("setCCBelrevexSDKKeyBackStatus").get(before));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(com.belrevex.overseas.sdk.R.string.hl_dialog_exit_content),
                shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(game.isFinishing());

        BelrevexSDK.SDKExit();
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != exit);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(game::isFinishing);
    }

    @Test
    public void permissionsAreAskedForOnlyWhenMissingAndDenialsReported() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String network = Manifest.permission.ACCESS_NETWORK_STATE;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(network);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        int before = NativeSide.calls("setCCBelrevexSDKPermissions").size();
        BelrevexSDK.SDKsetPermission("[\"" + network + "\"]");
        Waits.until(() -> NativeSide.calls("setCCBelrevexSDKPermissions").size() > before);
        assertEquals("setCCBelrevexSDKPermissions[{}]", NativeSide.calls("setCCBelrevexSDKPermissions").get(before));

        BelrevexSDK.SDKsetPermission("[\"" + network + "\",\"" + storage + "\"]");
        Waits.until(() -> true);
        assertEquals(storage, shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, shadowOf(game).getLastRequestedPermission().requestedPermissions.length);
        shadowOf(game.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        game.onRequestPermissionsResult(2, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        Waits.until(() -> NativeSide.calls("setCCBelrevexSDKPermissions").size() > before + 1);
        assertEquals("setCCBelrevexSDKPermissions[[\"" + storage.replace("/", "\\/") + "\"]]",
                NativeSide.calls("setCCBelrevexSDKPermissions").get(before + 1));

        ShadowLog.clear();
        BelrevexSDK.SDKsetPermission("[not json");
        Waits.until(() -> true);
        assertEquals(before + 2, NativeSide.calls("setCCBelrevexSDKPermissions").size());
    }

    @Test
    public void specialFunctionsOutsideTheChannelsCodesDoNothingButLog() {
        int before = NativeSide.calls("setCCBelrevexSDKSpecialInvokeVar").size();
        BelrevexSDK.specialInvoke(2);
        BelrevexSDK.specialInvoke(3);
        assertEquals(before, NativeSide.calls("setCCBelrevexSDKSpecialInvokeVar").size());
        assertFalse(FastSdk.hasFunctionCode(2));

        ShadowLog.clear();
        FastSdk.invokeSpecialFunction(999, "x");
        assertTrue(ShadowLog.getLogsForTag("fastaccess").stream().anyMatch(l -> l.msg.contains("no this function code: 999")));
    }

    @Test
    public void aSwitchedLanguageIsStoredAndAppliedAtTheNextInit() {
        assertEquals("Русский", FastSdk.getSupportLanguages(game).get("ru"));
        assertFalse(FastSdk.switchLanguage(game, "xx"));
        assertTrue(FastSdk.switchLanguage(game, "ru"));
        assertFalse(FastSdk.switchLanguage(game, "ru"));
        game.getResources().getConfiguration().locale = Locale.ENGLISH;
        HLSdk.setLanguage(game);
        assertEquals("ru", game.getResources().getConfiguration().locale.getLanguage());
        assertTrue(FastSdk.switchLanguage(game, "en"));
    }

    @Test
    public void heartbeatsRunWhileLoggedInAtTheConfiguredInterval() throws Exception {
        Game.loggedOutWithoutSavedAccounts();
        String config;
        try (InputStream in = new URL(GameServer.BASE + "/access/login/getInitConfig.hl").openStream();
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            config = scanner.next();
        }
        AbstractChannelInterfaceImpl channel = ReflectionHelpers.getStaticField(FastSdk.class, "channel");
        LoginCallbackProxy.setContext(channel, config);
        server.addAccount("beater_1", null, "secret1");
        Game.logIn("beater_1", "secret1");
        Waits.until(() -> server.requests("sdkBeat.hl").size() == 1);
        assertEquals(String.valueOf(server.account("beater_1").uid), server.requests("sdkBeat.hl").get(0).params.get("uid"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Waits.until(() -> server.requests("sdkBeat.hl").size() == 2);

        BelrevexSDK.SDKLoginOut();
        Waits.until(() -> true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(300);
        Waits.until(() -> true);
        assertEquals(2, server.requests("sdkBeat.hl").size());
    }

    @Test
    public void applicationStartStartsAdjustAndAppsFlyer() {
        assertEquals("adjust-app-token", Adjust.getConfig().appToken);
        assertEquals("appsflyer-dev-key", AppsFlyerLib.getInstance().getDevKey());
        assertTrue(AppsFlyerLib.getInstance().isTracking());
    }
}
