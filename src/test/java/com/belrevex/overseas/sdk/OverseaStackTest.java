/*
 * Initialises the SDK once per run. The first @Before builds a plain activity, calls HLSdk.init
 * with false and waits for the init callback; the static activity and initAt then serve every
 * later test, while a test GameServer is started before each one. Tests call the http singleton
 * through Waits. They check that the oversea implementation is in use, that the server stores MD5
 * hashes of passwords, and that no secret parameter reaches a URL. They also check that orders are
 * registered and verified, and that the BI heartbeat reaches the collector only once a game server
 * is chosen.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.handler.BIPollingHandler;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.ChannelInfo;
import com.belrevex.overseas.sdk.model.LoginInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethodsInterface;
import com.belrevex.overseas.sdk.service.oversea.BelrevexHttpMethodsOversea;
import com.belrevex.overseas.sdk.util.AccessHttpService;
import com.belrevex.overseas.sdk.util.MD5Util;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.testing.HostRunner;
import com.mirero.fortressusa.testing.Waits;
import com.mirero.fortressusa.testing.Waits.Result;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** The oversea stack (sdkType false), in a process of its own. */
@RunWith(HostRunner.Fresh.class)
public class OverseaStackTest {
    /**
     * Static so the init done for the first test carries over; null means init has not yet run in
     * this process.
     */
    private static Activity activity;
    /**
     * Wall-clock time just before init, compared later with the request_at header.
     */
    private static long initAt;

    private GameServer server;

    @Before
    public void initOversea() {
        server = GameServer.start();
        // The null check makes init run once, since later tests reuse the initialised SDK.
        if (activity == null) {
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            // One-element array the init callback fills with "ok" or the failure message; the wait
            // below ends when either arrives.
            final String[] init = new String[1];
            initAt = System.currentTimeMillis();
            HLSdk.init(activity, new InitCallback() {
                @Override
                public void onInitSuccess(ChannelInfo channelInfo) {
                    init[0] = "ok";
                }

                @Override
                public void onInitFail(String message) {
                    init[0] = message;
                }
            }, new LoginCallback() {
                @Override
                public void onLoginSuccess(User user) {
                }

                @Override
                public void onLoginFailed(String message) {
                }

                @Override
                public void loginErrInfo(String loginResult, String failMsg) {
                }

                @Override
                public void onLogout() {
                }
            }, false);
            Waits.until(() -> init[0] != null);
            assertEquals("ok", init[0]);
        }
    }

    private static BelrevexHttpMethodsInterface http() {
        return BelrevexHttpMethods.getInstance();
    }

    /** No password, old or new, and no recovery code stands in a URL that servers, proxies and logs keep. */
    private void assertNoSecretInAnyUrl() {
        // Matches any query containing password=, Pwd= or recoveryCode=, so the check goes by
        // parameter name, whatever the value.
        assertTrue(server.requests().stream().noneMatch(r -> r.query.matches(".*(password|Pwd|recoveryCode)=.*")));
    }

    @Test
    public void theOverseaStackIsInUse() throws Exception {
        // The singleton must be the oversea implementation, and init must already have called the
        // oversea init endpoint.
        assertTrue(http() instanceof BelrevexHttpMethodsOversea);
        assertTrue(server.requests("/oversea/api/public/user/belrevex/1/init").size() > 0);
        // requests carry the time of init
        String sent = AccessHttpService.getHeaders().get("request_at");
        // The header has second precision and no zone, so it is parsed in the default zone and may
        // differ from initAt by up to 30 s; for example 1.8 s of init plus 0.9 s lost to
        // truncation still passes.
        long at = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).parse(sent).getTime();
        assertTrue(sent, Math.abs(at - initAt) < 30000);
    }

    @Test
    public void guestLoginAndRecovery() {
        User guest = Waits.<User>call(l -> http().trialLogin(activity, l)).value;
        assertTrue(guest.isLoginedUser());
        GameServer.Account stored = server.account(guest.getUid());
        // The returned user must carry the same recovery code the server stored.
        assertEquals(stored.recoveryCode, guest.getRecovery_code());
        assertEquals(guest.getUid(), Waits.<User>call(l -> http().resetAccount(activity, stored.recoveryId, stored.recoveryCode, l)).value.getUid());
        assertEquals("Wrong recovery code", Waits.<User>call(l -> http().resetAccount(activity, stored.recoveryId, "bad", l)).error.getMessage());
        assertNoSecretInAnyUrl();
    }

    @Test
    public void registerAndLoginSendThePasswordAsItsMd5() {
        User made = Waits.<User>call(l -> http().registerByAccount(activity, "sea_player", "secret1", l)).value;
        // The server stores what the client sent, so this shows the password leaves as
        // MD5Util.toMD5 of the plain text.
        assertEquals(MD5Util.toMD5("secret1"), server.account("sea_player").password);
        assertEquals(made.getUid(), Waits.<User>call(l -> http().login(activity, "sea_player", "secret1", l)).value.getUid());
        assertEquals("Wrong password", Waits.<User>call(l -> http().login(activity, "sea_player", "nope", l)).error.getMessage());

        Waits.<Map<String, Object>>call(l -> http().getRegistVerifyCode(activity, "sea@mail.io", l));
        Result<User> byEmail = Waits.call(l -> http().registerByCode(activity, "sea@mail.io", server.codeSentTo("sea@mail.io"), "secret2", l));
        assertEquals("sea@mail.io", byEmail.value.getEmail());

        assertNull(Waits.<String>call(l -> http().getVerifyCode(activity, "sea@mail.io", l)).error);
        // The result is not read; the MD5 of the new password in the server record shows that the
        // reset went through.
        Waits.<User>call(l -> http().findPwd(activity, "sea@mail.io", server.codeSentTo("sea@mail.io"), "secret3", l));
        assertEquals(MD5Util.toMD5("secret3"), server.account("sea@mail.io").password);
        assertNoSecretInAnyUrl();
    }

    @Test
    public void bindsAndPasswordChangeOnTheOverseaStack() {
        User guest = Waits.<User>call(l -> http().trialLogin(activity, l)).value;
        http().setUser(guest);
        assertNull(Waits.<String>call(l -> http().bindAccount(activity, "sea_bound", "secret4", l)).error);
        assertEquals("sea_bound", server.account(guest.getUid()).username);
        Waits.<Map<String, Object>>call(l -> http().getBindVerifyCode(activity, "bound@mail.io", l));
        assertNull(Waits.<String>call(l -> http().bindPhone(activity, "bound@mail.io", server.codeSentTo("bound@mail.io"), "secret4", l)).error);
        assertEquals("bound@mail.io", server.account(guest.getUid()).email);
        assertNull(Waits.<String>call(l -> http().changePwd(activity, "secret4", "secret5", l)).error);
        assertEquals(MD5Util.toMD5("secret5"), server.account(guest.getUid()).password);
        assertNoSecretInAnyUrl();
    }

    @Test
    public void payOrdersAreRegisteredAndGoogleOrdersChecked() {
        User user = Waits.<User>call(l -> http().registerByAccount(activity, "sea_payer", "secret1", l)).value;
        http().setUser(user);
        OrderInfo order = OrderInfo.getInstance();
        order.setOrderId("cp-9");
        order.setExtInfo("cp-9");
        order.setItemId("com.mirero.fortressusa.gems100");
        order.setChannel("mol");
        // For the mol channel the server answers with a purchase URL ending in the new order id.
        Map<String, String> mol = Waits.<Map<String, String>>call(l -> http().payOrderRegist(activity, order, l)).value;
        assertTrue(mol.get("purchaseUrl").endsWith(mol.get("orderId")));

        // The same OrderInfo singleton is reused with only the channel changed.
        order.setChannel("google");
        String orderId = Waits.<Map<String, String>>call(l -> http().payOrderRegist(activity, order, l)).value.get("orderId");
        // Purchase data without the order id is refused; with it, the order is accepted and marked
        // consumed.
        assertNotNull(Waits.<String>call(l -> http().googleSurePay(activity, "google", orderId, "{}", "sig", l)).error);
        assertNull(Waits.<String>call(l -> http().googleSurePay(activity, "google", orderId, "{\"orderId\":\"" + orderId + "\"}", "sig", l)).error);
        assertTrue(server.order(orderId).consumed);
    }

    @Test
    public void theBiBeatReachesTheCollectorOnceAServerIsChosen() throws Exception {
        User user = Waits.<User>call(l -> http().registerByAccount(activity, "sea_beat", "secret1", l)).value;
        // The beat needs a logged-in user on the BelrevexChannelInfo singleton.
        BelrevexChannelInfo.getInstance().setUserLoginInfo(new LoginInfo(user, 0, "sea_beat"));
        // Robolectric empties the looper between tests, so the beat that init queued is gone: start it as init does
        ((java.util.concurrent.atomic.AtomicBoolean) ReflectionHelpers.getStaticField(BIPollingHandler.class, "isInitedHeartbeatThread")).set(false);
        BIPollingHandler.startPollingService(activity, 180); // seconds
        // Tracking requests counted before the first interval; never reassigned, so the lambdas
        // below can read it.
        int before = server.requests("/tracking/").size();
        // A full 180 s interval passes with no tracking request, since no game server has been
        // chosen yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        Waits.until(() -> true);
        assertEquals(before, server.requests("/tracking/").size());

        // Role data with SERVER_ID 51, which the beat later carries as clientid.
        Map<String, String> role = new HashMap<>();
        role.put("ACTION", "2");
        role.put("ZONE_ID", "5");
        role.put("SERVER_ID", "51");
        HLSdk.getApi().setUserExtData(activity, role);
        // the next beat comes a whole interval after the last, and none before it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        // Real time for background sending to finish, so a beat fired too early would already be
        // counted.
        Thread.sleep(300);
        Waits.until(() -> true);
        assertEquals(before, server.requests("/tracking/").size());
        // The last second completes the interval, and the beat goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Waits.until(() -> server.requests("/tracking/").size() > before);
        // The first new tracking request, at index before, is the beat.
        GameServer.Request beat = server.requests("/tracking/").get(before);
        assertEquals("beat", beat.params.get("metric"));
        assertTrue(beat.params.get("jsonString"), beat.params.get("jsonString").contains("\"clientid\":\"51\""));
    }
}
