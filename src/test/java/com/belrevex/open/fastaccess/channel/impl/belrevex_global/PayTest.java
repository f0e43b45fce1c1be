/*
 * Drives the pay flow end to end against a local game server: each test starts the game with two
 * store products registered, starts a payment through the Lua bridge or straight through the
 * channel, and checks the status calls reaching the native side through setCCBelrevexSDKPayStatus
 * and the requests and orders the server recorded. NativeSide keeps calls across tests, so tests
 * take the count first and read only later calls. The after-step switches the third-party channel
 * flags back off and closes the screens.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.FastSdk;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.PayProduct;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.overseas.sdk.R;
import com.belrevex.overseas.sdk.activity.AgentActivity;
import com.belrevex.overseas.sdk.activity.PayActivity;
import com.belrevex.overseas.sdk.activity.WebViewPurchaseActitivy;
import com.mirero.fortressusa.host.GameServer;
import com.mirero.fortressusa.host.NativeSide;
import com.mirero.fortressusa.testing.Game;
import com.mirero.fortressusa.testing.Waits;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.cocos2dx.lua.BelrevexSDK;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.mirero.fortressusa.testing.HostRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(HostRunner.class)
public class PayTest {
    /**
     * Product id of the 100-gem item, registered at $0.99.
     */
    private static final String GEMS = "com.mirero.fortressusa.gems100";

    /**
     * Tests read this handle's recorded requests and orders and set its init configuration.
     */
    private GameServer server;
    private Activity game;

    /**
     * Runs before each test: fetches the server handle, starts the game, and registers two
     * products with the BillingClient.
     */
    @Before
    public void loggedIn() {
        server = Game.server();
        game = Game.start();
        // Prices are in micros: 990000 is $0.99 and 4490000 is $4.49, the price tags the product
        // tests look for.
        BillingClient.registerProduct(new SkuDetails(GEMS, 990000, "USD", "$0.99"));
        BillingClient.registerProduct(new SkuDetails("com.mirero.fortressusa.gems500", 4490000, "USD", "$4.49"));
    }

    @After
    public void closeScreens() {
        // Resetting both flags keeps later tests on the store-only channel list unless they turn
        // them on.
        server.initConfig.put("showmol", false);
        server.initConfig.put("showbp", false);
        Game.closeScreens();
    }

    /** The pay channels are fixed once per process, from the init answer the first pay screen sees. */
    private void thirdPartyChannelsOn() {
        server.initConfig.put("showmol", true);
        server.initConfig.put("showbp", true);
    }

    /**
     * Clicks the first child whose text starts with textStart; every child is cast to TextView, so
     * another view type throws ClassCastException.
     */
    private static void tapItem(ViewGroup list, String textStart) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(textStart)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // No child matched, so the test fails naming the missing prefix.
        throw new AssertionError("no item " + textStart);
    }

    /**
     * Logs out with no saved accounts, registers a new account on the server and logs in with it,
     * so each paying test uses its own account.
     */
    private void logInFreshAccount() {
        Game.loggedOutWithoutSavedAccounts();
        // nanoTime modulo 100000 gives a suffix of up to five digits, e.g. 9876542137 gives
        // payer_42137.
        String name = "payer_" + System.nanoTime() % 100000;
        server.addAccount(name, null, "secret1");
        Game.logIn(name, "secret1");
    }

    /** What the game's Lua hands SDKPayAndroid, from behind the channel's host check. */
    private void payBehindTheHostCheck(boolean storeOnly, String payType) {
        // One 100-gem item at amount 99 with USD currency, as the Lua side would pass it.
        PayParams params = new PayParams();
        params.setItemId(GEMS);
        params.setItemName("100 gems");
        params.setAmount(99);
        params.setCount(1);
        params.setCallbackInfo("role7-order1");
        params.addExtendParam("currency", "USD");
        // isSupportThirdPayment is the negation of storeOnly: true sends "false".
        params.addExtendParam("isSupportThirdPayment", storeOnly ? "false" : "true");
        params.addExtendParam("payType", payType);
        // Reads FastSdk's static channel reflectively and calls its save-callback success step
        // directly, so the host check that refuses payments on the local server is never reached.
        BELREVEX_GLOBALChannelInterfaceImpl channel = ReflectionHelpers.getStaticField(FastSdk.class, "channel");
        // A fresh cp- id per call, taken from nanoTime, keeps repeated payments in one test apart.
        channel.onSaveCallbackInfoSuccess(game, "cp-" + System.nanoTime(), params);
    }

    /**
     * Waits until more than before status calls exist and returns the one at index before, the
     * first call made after the count was taken.
     */
    private String nextPayStatus(int before) {
        Waits.until(() -> NativeSide.calls("setCCBelrevexSDKPayStatus").size() > before);
        return NativeSide.calls("setCCBelrevexSDKPayStatus").get(before);
    }

    @Test
    public void aPaymentIsRefusedAtTheHostCheckOnTheLocalServer() {
        // Taking the count first lets nextPayStatus skip status calls left by earlier tests.
        int before = NativeSide.calls("setCCBelrevexSDKPayStatus").size();
        // The public bridge meets the host check, which must answer with status 2 and save no
        // callback info on the server.
        BelrevexSDK.SDKPayAndroid("100 gems", 99, "role7-order1", GEMS, "USD", true);
        assertTrue(nextPayStatus(before).startsWith("setCCBelrevexSDKPayStatus[2,"));
        assertTrue(server.requests("saveCallbackInfo.hl").isEmpty());
    }

    @Test
    public void googlePayIsUnpaidUntilTheStoreApprovesAndThenCheckedByTheServer() {
        logInFreshAccount();
        int before = NativeSide.calls("setCCBelrevexSDKPayStatus").size();
        // Before the store approves a purchase, the payment must report status 2 with "unpaid".
        payBehindTheHostCheck(true, "1");
        assertEquals("setCCBelrevexSDKPayStatus[2, unpaid]", nextPayStatus(before));

        // With the next purchase approved, the second attempt must report success as the second
        // call after the count.
        BillingClient.approveNextPurchase();
        payBehindTheHostCheck(true, "1");
        assertEquals("setCCBelrevexSDKPayStatus[1, Payment success.]", nextPayStatus(before + 1));
        // The last consume request carries the orderId whose server order must now be marked
        // consumed.
        List<GameServer.Request> consumed = server.requests("google_consume.hl");
        assertTrue(server.order(consumed.get(consumed.size() - 1).params.get("orderId")).consumed);
    }

    @Test
    public void theThirdPartyRouteListsTheChannelsAndCompletesInThePurchasePage() throws Exception {
        thirdPartyChannelsOn();
        logInFreshAccount();
        int before = NativeSide.calls("setCCBelrevexSDKPayStatus").size();
        payBehindTheHostCheck(false, "1");
        PayActivity screen = Game.open(game, PayActivity.class);
        ViewGroup channels = screen.findViewById(R.id.hl_rv_payTypes);
        // Two items appear once both third-party channels are listed.
        Waits.until(() -> channels.getChildCount() == 2);

        // Paying before a channel is picked only shows the choose-channel toast.
        screen.findViewById(R.id.hl_btn_doPay).performClick();
        assertEquals(screen.getString(R.string.hl_pay_center_choose_paychannel), ShadowToast.getTextOfLatestToast());
        tapItem(channels, "PIN");
        Thread.sleep(2100); // the pay button takes one tap in two seconds
        screen.findViewById(R.id.hl_btn_doPay).performClick();

        WebViewPurchaseActitivy page = Game.open(screen, WebViewPurchaseActitivy.class);
        String url = shadowOf((WebView) ReflectionHelpers.getField(page, "mWebView")).getLastLoadedUrl();
        // Everything after "orderId=" (8 characters) is taken as the id, so the parameter has to
        // come last in the loaded URL.
        String orderId = url.substring(url.indexOf("orderId=") + 8);
        // The server must have recorded the order under the channel the PIN item stands for.
        assertEquals("mol", server.order(orderId).channel);
        // The page served at that URL must call back into the JavaScript bridge named
        // _script_2_java_.
        assertTrue(read(url).contains("_script_2_java_.onSuccess"));
        // After the test fetches the charge result page for the order, the server must show it
        // paid.
        read(GameServer.BASE + "/charge/payresult.hl?orderId=" + orderId);
        assertTrue(server.order(orderId).paid);
        Object bridge = shadowOf((WebView) ReflectionHelpers.getField(page, "mWebView")).getJavascriptInterface("_script_2_java_");
        // Calls the bridge's onSuccess as the page script would, which must end in a status 1
        // success call.
        ReflectionHelpers.callInstanceMethod(bridge, "onSuccess", ReflectionHelpers.ClassParameter.from(String.class, orderId));
        assertEquals("setCCBelrevexSDKPayStatus[1, Payment success.]", nextPayStatus(before));
    }

    @Test
    public void cashCardAndShortCodeItemsAreChosenInTheAgentScreen() {
        thirdPartyChannelsOn();
        logInFreshAccount();
        payBehindTheHostCheck(false, "2");
        PayActivity screen = Game.open(game, PayActivity.class);
        ViewGroup channels = screen.findViewById(R.id.hl_rv_payTypes);
        Waits.until(() -> channels.getChildCount() == 2);
        // Picks the other channel and presses pay, which must open the agent screen.
        tapItem(channels, "Blue Pay");
        screen.findViewById(R.id.hl_btn_doPay).performClick();

        AgentActivity agent = Game.open(screen, AgentActivity.class);
        ViewGroup items = agent.findViewById(R.id.hl_rv_payTypes_sms);
        // One short-code item must be listed, labelled with its amount in USD.
        Waits.until(() -> items.getChildCount() == 1);
        assertEquals("SMS payment of 1 USD", ((TextView) items.getChildAt(0)).getText().toString());
        items.getChildAt(0).performClick();
        // Tapping an item asks for confirmation; its positive button must send the pre-order
        // request.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> !server.requests("bluepay_pre_order.hl").isEmpty());
        // The pre-order must carry the pay_type and itemId of the tapped item.
        assertEquals("duandai", server.requests("bluepay_pre_order.hl").get(0).params.get("pay_type"));
        assertEquals("bp_sms_1", server.requests("bluepay_pre_order.hl").get(0).params.get("itemId"));

        // closed with its button and opened again, the screen still lists both kinds of items
        agent.findViewById(R.id.hl_btn_close).performClick();
        AgentActivity again = Robolectric.buildActivity(AgentActivity.class, agent.getIntent()).setup().get();
        ViewGroup itemsAgain = again.findViewById(R.id.hl_rv_payTypes_sms);
        Waits.until(() -> itemsAgain.getChildCount() == 1);
        // The card list must hold one item as well.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.hl_rv_payTypes_card)).getChildCount());
    }

    @Test
    public void aPayScreenStartedWithoutExtrasOpensForCashCards() {
        // With no intent extras the pay screen must still set up and stay open.
        assertFalse(Robolectric.buildActivity(PayActivity.class).setup().get().isFinishing());
    }

    @Test
    public void theProductListReportsAFailureWhenTheChargeServerCannotBeReached() {
        BELREVEX_GLOBALChannelInterfaceImpl channel = ReflectionHelpers.getStaticField(FastSdk.class, "channel");
        // Saves the cached product list and charge URL so the finally block can put them back for
        // later tests.
        Object cached = ReflectionHelpers.getField(channel, "appstoreProducts");
        String chargeUrl = AbstractChannelInterfaceImpl.buildPackageInfo.getChargeOpenApiUrl();
        // Clearing the cache forces a fetch, and port 1 on localhost points the charge server at
        // an address expected not to answer.
        ReflectionHelpers.setField(channel, "appstoreProducts", null);
        ReflectionHelpers.setField(AbstractChannelInterfaceImpl.buildPackageInfo, "chargeOpenApiUrl", "https://localhost:1/charge");
        try {
            // Array slots let the callbacks store results that Waits.until polls.
            final String[] answers = new String[2];
            // Special function 100 must report ok as false and getProductInfo must call onFail;
            // both answers are awaited together.
            FastSdk.invokeSpecialFunction(100, (CommonCallback) (code, ok, results) -> answers[0] = String.valueOf(ok));
            FastSdk.getProductInfo(new ArrayList<>(), new ProductCallback() {
                @Override
                public void onProductInfo(List<PayProduct> products) {
                    answers[1] = "products";
                }

                @Override
                public void onFail(String message) {
                    answers[1] = "failed";
                }
            });
            Waits.until(() -> answers[0] != null && answers[1] != null);
            assertEquals("false", answers[0]);
            assertEquals("failed", answers[1]);
        } finally {
            ReflectionHelpers.setField(channel, "appstoreProducts", cached);
            ReflectionHelpers.setField(AbstractChannelInterfaceImpl.buildPackageInfo, "chargeOpenApiUrl", chargeUrl);
        }
    }

    @Test
    public void aRecreatedGameActivityStillSharesLogsInAndPays() {
        final String[] shared = new String[2];
        // Special function 104 takes a URL and reports ok plus its first result as text.
        FastSdk.invokeSpecialFunction(104, "https://fortress.example/before", (CommonCallback) (c, ok, results) -> shared[0] = ok + " " + results[0]);
        Waits.until(() -> shared[0] != null);
        // After the game activity is recreated, sharing must still succeed with a "link_" result
        // and a store payment must still answer.
        game = Game.recreate();
        FastSdk.invokeSpecialFunction(104, "https://fortress.example/after", (CommonCallback) (c, ok, results) -> shared[1] = ok + " " + results[0]);
        Waits.until(() -> shared[1] != null);
        assertTrue(shared[1], shared[1].startsWith("true link_"));

        logInFreshAccount();
        int before = NativeSide.calls("setCCBelrevexSDKPayStatus").size();
        payBehindTheHostCheck(true, "1");
        assertEquals("setCCBelrevexSDKPayStatus[2, unpaid]", nextPayStatus(before));
    }

    @Test
    public void theProductListCarriesTheStorePrices() {
        // Syncing must fill BelrevexSDK's product text, which must include the 100-gem price tag.
        BelrevexSDK.syncProductInfo("");
        Waits.until(() -> !BelrevexSDK.getProductInfo().isEmpty());
        assertTrue(BelrevexSDK.getProductInfo(), BelrevexSDK.getProductInfo().contains("priceTag=$0.99"));

        final String[] json = new String[1];
        // Function 100 must return the product list as JSON carrying the $4.49 price tag.
        FastSdk.invokeSpecialFunction(100, (CommonCallback) (code, ok, results) -> json[0] = ok + " " + results[0]);
        Waits.until(() -> json[0] != null);
        assertTrue(json[0], json[0].startsWith("true") && json[0].contains("\"priceTag\":\"$4.49\""));
    }

    @Test
    public void theThirdPartySupportCheckAsksTheChargeServer() {
        final Boolean[] supported = new Boolean[1];
        // Function 101 answers with a Boolean in results[0]; it must be true and the support-check
        // request must have reached the charge server.
        FastSdk.invokeSpecialFunction(101, (CommonCallback) (code, ok, results) -> supported[0] = (Boolean) results[0]);
        Waits.until(() -> supported[0] != null);
        assertTrue(supported[0]);
        assertTrue(!server.requests("supportThirdPayShorttermOrCashcard.hl").isEmpty());
    }

    private static String read(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so one next() returns the whole
        // UTF-8 body, and an empty body gives "".
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
