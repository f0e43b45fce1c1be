/*
 * Exercises the HTTP layer with no screens. Each test resets the test GameServer and starts the
 * game. It then calls methods on the BelrevexHttpMethods singleton and compares their results with
 * the server's stored accounts, orders and request log. Waits.call passes each method a listener
 * and returns a Result whose value or error the test reads. Methods that act on the current user
 * need setUser first, and OrderInfo is a shared singleton filled in before an order is registered.
 * Two tests also scan every request query to show that no password was put in a URL.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethodsInterface;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.testing.Game;
import com.mirero.fortressusa.testing.Waits;
import com.mirero.fortressusa.testing.Waits.Result;

import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mirero.fortressusa.testing.HostRunner;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(HostRunner.class)
public class GlobalStackTest {

    private GameServer server;
    private Activity activity;

    @Before
    public void startServer() {
        server = Game.server();
        // Resets the server for each test; the request-log scans below rely on seeing only this
        // test's calls.
        server.reset();
    }

    private void init() {
        activity = Game.start();
    }

    /**
     * Returns the shared singleton, so a setUser call holds for the later calls in the same test.
     */
    private BelrevexHttpMethodsInterface http() {
        return BelrevexHttpMethods.getInstance();
    }

    @Test
    public void guestLoginGivesARecoveryCodeThatRecoversTheGuest() {
        init();
        // Guest login must yield a logged-in user whose recovery id matches the one the server
        // stored for that uid.
        Result<User> guest = Waits.call(l -> http().trialLogin(activity, l));
        assertTrue(guest.value.isLoginedUser());
        GameServer.Account stored = server.account(guest.value.getUid());
        assertEquals(stored.recoveryId, guest.value.getRecovery_id());

        // Recovering with the stored id and code gives back the same uid; a wrong code fails with
        // the server's message.
        Result<User> recovered = Waits.call(l -> http().resetAccount(activity, stored.recoveryId, stored.recoveryCode, l));
        assertEquals(guest.value.getUid(), recovered.value.getUid());
        Result<User> wrong = Waits.call(l -> http().resetAccount(activity, stored.recoveryId, "nope00", l));
        assertEquals("Wrong recovery code", wrong.error.getMessage());
    }

    @Test
    public void registerLoginAndPasswordRecoveryFollowTheStoredAccount() {
        init();
        Result<User> made = Waits.call(l -> http().registerByAccount(activity, "player_one", "secret1", l));
        assertEquals("player_one", made.value.getUsername());
        // The server's error message reaches the listener unchanged, and the right password
        // returns the registered uid.
        assertEquals("Wrong password", Waits.<User>call(l -> http().login(activity, "player_one", "bad", l)).error.getMessage());
        assertEquals(made.value.getUid(), Waits.<User>call(l -> http().login(activity, "player_one", "secret1", l)).value.getUid());

        Result<Map<String, Object>> code = Waits.call(l -> http().getRegistVerifyCode(activity, "p2@mail.io", l));
        // The value is cast to double, so the map must hold the code as a Double; the assertion
        // expects 0.
        assertEquals(0.0, (double) code.value.get("code"), 0);
        // A made-up code must fail, while the code the server recorded for the address succeeds.
        assertNotNull(Waits.<User>call(l -> http().registerByCode(activity, "p2@mail.io", "000000", "secret2", l)).error);
        Result<User> byEmail = Waits.call(l -> http().registerByCode(activity, "p2@mail.io", server.codeSentTo("p2@mail.io"), "secret2", l));
        assertEquals("p2@mail.io", byEmail.value.getEmail());

        // Sends a reset code; findPwd then uses whatever codeSentTo returns for the address at
        // that point.
        assertNull(Waits.<String>call(l -> http().getVerifyCode(activity, "p2@mail.io", l)).error);
        Result<User> reset = Waits.call(l -> http().findPwd(activity, "p2@mail.io", server.codeSentTo("p2@mail.io"), "secret3", l));
        assertEquals(byEmail.value.getUid(), reset.value.getUid());
        assertEquals("secret3", server.account("p2@mail.io").password);
        // Every password typed here starts with "secret", so finding that word in no request query
        // shows none went into a URL.
        assertTrue(server.requests().stream().noneMatch(r -> r.query.contains("secret")));
    }

    @Test
    public void bindsAndPasswordChangeUpdateTheLoggedInAccount() {
        init();
        User guest = Waits.<User>call(l -> http().trialLogin(activity, l)).value;
        // Binds act on the user set here, the guest just made by trialLogin.
        http().setUser(guest);
        assertNull(Waits.<String>call(l -> http().bindAccount(activity, "bound_user", "secret1", l)).error);
        assertEquals("bound_user", server.account(guest.getUid()).username);

        Waits.<Map<String, Object>>call(l -> http().getBindVerifyCode(activity, "b@mail.io", l));
        assertNull(Waits.<String>call(l -> http().bindPhone(activity, "b@mail.io", server.codeSentTo("b@mail.io"), "secret1", l)).error);
        assertEquals("b@mail.io", server.account(guest.getUid()).email);

        // A wrong old password fails with the server's message; the right one, still secret1, then
        // changes it.
        assertEquals("Wrong password", Waits.<String>call(l -> http().changePwd(activity, "nope", "secret9", l)).error.getMessage());
        assertNull(Waits.<String>call(l -> http().changePwd(activity, "secret1", "secret9", l)).error);
        assertEquals("secret9", server.account(guest.getUid()).password);
        assertTrue(server.requests().stream().noneMatch(r -> r.query.contains("secret")));
    }

    @Test
    public void channelLoginKeepsOneAccountPerThirdPartyUser() {
        init();
        // Two logins for the same channel user id with different tokens must map to one SDK uid.
        User first = Waits.<User>call(l -> http().channelLogin(activity, "google", "g-77", "token-a", l)).value;
        User again = Waits.<User>call(l -> http().channelLogin(activity, "google", "g-77", "token-b", l)).value;
        assertEquals("google", first.getChannel());
        assertEquals(first.getUid(), again.getUid());
    }

    @Test
    public void chargeCallsRegisterAndConsumeOrdersAndListThePayChannels() {
        init();
        User user = Waits.<User>call(l -> http().registerByAccount(activity, "payer_one", "secret1", l)).value;
        http().setUser(user);
        // OrderInfo is a singleton, so each field this order needs is set here, overwriting
        // anything left by earlier use.
        OrderInfo order = OrderInfo.getInstance();
        order.setChannel("google");
        order.setOrderId("cp-1");
        order.setItemId("com.mirero.fortressusa.gems100");
        order.setItemName("gems");
        order.setItemAmount(99);
        order.setExtInfo("cp-1");
        Result<Map<String, String>> pre = Waits.call(l -> http().payOrderRegist(activity, order, l));
        // The server issues its own order id and records the game's order id cp-1 against it.
        String orderId = pre.value.get("orderId");
        assertEquals("cp-1", server.order(orderId).cpOrderId);
        // An unknown order id is refused; purchase data naming the registered id succeeds and
        // marks that order consumed.
        assertNotNull(Waits.<String>call(l -> http().googleSurePay(activity, "google", "SO-unknown", "{}", "sig", l)).error);
        assertNull(Waits.<String>call(l -> http().googleSurePay(activity, "google", orderId, "{\"orderId\":\"" + orderId + "\"}", "sig", l)).error);
        assertTrue(server.order(orderId).consumed);

        // Payment channels come grouped by kind; this server lists mol under wallet and three
        // cashcard items.
        Map<String, List<String>> channels = Waits.<Map<String, List<String>>>call(l -> http().getThirdPartyPayment(activity, l)).value;
        assertTrue(channels.get("wallet").contains("mol"));
        assertEquals(3, Waits.<Map<String, List<com.belrevex.overseas.sdk.model.ShortTermItem>>>call(
                l -> http().getShortTermItem(activity, l)).value.get("cashcard").size());
        assertTrue(Waits.<Boolean>call(l -> http().isSupportThirdPay(activity, l)).value);
    }

    @Test
    public void biDataReachesTheCollector() {
        init();
        // One-element array, so the anonymous callback can hand its answer back to the test.
        final String[] answer = new String[1];
        Map<String, String> params = new java.util.HashMap<>();
        params.put("snid", "300");
        params.put("metric", "levelup");
        params.put("jsonString", "{\"level\":3}");
        http().sendBIData(activity, params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A read failure is stored as text, so the wait below still ends and the
                    // assertion message shows it.
                    answer[0] = response.body().string();
                } catch (Exception e) {
                    answer[0] = e.toString();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                answer[0] = t.toString();
            }
        });
        // Polls until either callback method has written an answer.
        Waits.until(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("tracked levelup"));
        // The first request on the tracking path must carry jsonString exactly as it was passed
        // in.
        assertEquals("{\"level\":3}", server.requests("/tracking/").get(0).params.get("jsonString"));
    }
}
