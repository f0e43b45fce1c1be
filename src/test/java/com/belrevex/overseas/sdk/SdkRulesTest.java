/*
 * Host-side tests of SDK rules, run with the Robolectric application as context: package config
 * loading, the device account store, turning a JSON login reply into a user, and how observer
 * errors reach a listener. Each test calls the SDK statics directly. The account test therefore
 * first empties the shared store, and later runs init again before reading back. Both observers in
 * the error test report to listener instances from one helper, each writing to its own array slot.
 */
package com.belrevex.overseas.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.service.base.ProgressObserver;
import com.belrevex.overseas.sdk.service.global.bean.UserLoginResponse;
import com.belrevex.overseas.sdk.service.global.converter.UserLoginResponseToUserConverter;
import com.belrevex.overseas.sdk.util.AccountManager;
import com.belrevex.overseas.sdk.util.LoginTypeConstants;
import com.google.gson.Gson;

import java.net.ConnectException;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.mirero.fortressusa.testing.HostRunner;

@RunWith(HostRunner.class)
public class SdkRulesTest {

    /**
     * Application from Robolectric's runtime environment; every SDK call in these tests receives
     * this same context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void globalConfigTakesTheChannelInfoValues() {
        // The expected isSandBox value and URL prefix are the same ones ResourcesTest asserts in
        // the channel_config.json asset.
        BuildPackageInfo info = BuildPackageInfo.init(context, true);
        assertEquals(Integer.valueOf(1), info.getChannelId());
        assertEquals(Integer.valueOf(1001), info.getProductId());
        assertEquals("belrevex", info.getChannel());
        assertEquals("0", info.getThirdInfo().get("isSandBox"));
        // Only the prefix is checked, so the port after localhost is left free.
        assertTrue(info.getAccessOpenApiUrl().startsWith("https://localhost:"));
    }

    @Test
    public void storedAccountsKeepTheLatestFirstAndDropGuestsOfAUid() {
        AccountManager.init(context);
        // The store is static and shared across tests, so it is emptied from index 0 until the
        // count is zero, and the counts below start from nothing.
        while (AccountManager.getmCount() > 0) {
            AccountManager.removeAccountByIndex(0);
        }
        AccountManager.storeAccount(7L, "guest", "guest", LoginTypeConstants.tryLogin);
        AccountManager.storeAccount(8L, "alice_1", "secret1", LoginTypeConstants.belrevex);
        // Storing uid 7 again adds no third entry: the count stays at two and the repeated guest
        // moves to index 0, so the latest stored account comes first.
        AccountManager.storeAccount(7L, "guest", "guest", LoginTypeConstants.tryLogin);
        assertEquals("guest", AccountManager.getmUserNames().get(0));
        assertEquals(2, AccountManager.getmCount());

        // an empty password keeps only the login type
        AccountManager.storeAccount(9L, "fb_user", "", LoginTypeConstants.facebook);
        // The count is still two after uid 9, so no list entry was added, yet isThirdLogin turns
        // true from the stored login type.
        assertEquals(2, AccountManager.getmCount());
        assertTrue(AccountManager.isThirdLogin());

        // Replaces uid 7's guest entry with a named account. After init the names read bob_2024
        // then alice_1, so the guest is gone and the new name is first, and the password looked up
        // by uid 7 is the new one.
        AccountManager.removeGuestRecoveryAndStoreNew(7L, "bob_2024", "secret2", LoginTypeConstants.belrevex);
        AccountManager.init(context);
        assertEquals("[bob_2024, alice_1]", AccountManager.getmUserNames().toString());
        assertEquals("secret2", AccountManager.getPassWordByUid(7L));
        // Clearing sets getLoginType back to defaultType, dropping the type stored with the
        // third-party account above.
        AccountManager.clearLoginType();
        assertEquals(LoginTypeConstants.defaultType, AccountManager.getLoginType());
    }

    @Test
    public void loginReplyBecomesTheUserWithRecoveryCodeAndBoundEmail() {
        // logininfo is a JSON string nested inside extendInfo, hence the double escaping; its
        // account is empty and its channel differs from the top-level channel.
        UserLoginResponse reply = new Gson().fromJson("{\"uid\":42,\"accessToken\":\"t1\",\"nickName\":\"Nick\","
                + "\"channel\":\"belrevex\",\"channelUid\":\"c42\",\"extendInfo\":{\"codeId\":\"RID123\",\"codeValue\":\"RCODE9\","
                + "\"logininfo\":\"{\\\"account\\\":\\\"\\\",\\\"email\\\":\\\"a@b.io\\\",\\\"channel\\\":\\\"google\\\"}\"}}",
                UserLoginResponse.class);
        // Recovery id and code come from extendInfo's codeId and codeValue, and email, username
        // and channel from the parsed logininfo. So the channel comes out as google, not the
        // top-level value, while channelUid c42 is taken from the top level.
        User user = new UserLoginResponseToUserConverter().convert(reply);
        assertEquals(Long.valueOf(42), user.getUid());
        assertEquals("t1", user.getAccessToken());
        assertEquals("RID123", user.getRecovery_id());
        assertEquals("RCODE9", user.getRecovery_code());
        assertEquals("a@b.io", user.getEmail());
        assertEquals("", user.getUsername());
        assertEquals("google", user.getChannel());
        assertEquals("c42", user.getChannelUid());
    }

    @Test
    public void failuresReachTheListenerWithANetworkCodeForIoErrors() {
        // One slot per observer, so each listener's error can be checked separately.
        final BelrevexException[] seen = new BelrevexException[2];
        ProgressObserver<String> network = new ProgressObserver<>(context, listener(seen, 0), false);
        // A ConnectException is not a BelrevexException, yet the listener receives one carrying
        // NETWORK_EXCEPTION as its code.
        network.onError(new ConnectException("refused"));
        ProgressObserver<String> refused = new ProgressObserver<>(context, listener(seen, 1), false);
        // An error that already is a BelrevexException arrives with its own code 7 and its cause's
        // message.
        refused.onError(new BelrevexException(7, new Throwable("wrong password")));
        assertEquals(BelrevexException.NETWORK_EXCEPTION, seen[0].getCode());
        assertEquals(7, seen[1].getCode());
        assertEquals("wrong password", seen[1].getMessage());
    }

    /**
     * Builds a listener that stores each error in the given slot; onNext asserts that any value it
     * gets is null.
     */
    private static ObserverOnNextAndErrorListener<String> listener(final BelrevexException[] seen, final int slot) {
        return new ObserverOnNextAndErrorListener<String>() {
            @Override
            public void onNext(String result) {
                assertNull(result);
            }

            @Override
            public void onError(BelrevexException e) {
                seen[slot] = e;
            }
        };
    }
}
