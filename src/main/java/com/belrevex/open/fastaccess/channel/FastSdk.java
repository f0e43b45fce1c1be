/*
 * The game calls into this class statically. init reads the config and builds one channel object
 * by reflection, and every other method forwards to that object, so init has to run first or they
 * throw NullPointerException. applicationInit stores the game's callbacks on the channel, adapting
 * the login callback. It starts the channel's own init only after the access server's init-config
 * answer has come back. Login is rate-limited before it reaches the channel, and the short pay
 * overload builds a PayParams and reuses the pay callback from applicationInit.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.LoginCallbackProxy;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.util.AlertUtil;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpService;
import com.belrevex.open.fastaccess.channel.util.LoginControlUtil;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.sdk.common.RStrings;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * What the game calls: loads the channel that channel_config.json names and hands every call to
 * it.
 */
public class FastSdk {
    /**
     * The single channel for the process, null until init succeeds.
     */
    private static AbstractChannelInterfaceImpl channel;
    /**
     * Kept for the short pay overload; null until applicationInit runs.
     */
    private static PayCallback payCallback;

    /**
     * Loads the channel config and creates its implementation,
     * impl.&lt;channelName&gt;.&lt;CHANNELNAME&gt;ChannelInterfaceImpl. Later calls keep it.
     */
    public static synchronized void init(Activity activity) {
        // A second init keeps the first channel, even when called from another activity.
        if (channel != null) {
            return;
        }
        BuildPackageInfo info = BuildPackageInfo.load(activity);
        String name = info.getChannelInfo().getChannelName();
        // Example: channelName "gp" gives
        // com.belrevex.open.fastaccess.channel.impl.gp.GPChannelInterfaceImpl. Locale.ENGLISH
        // keeps upper-casing independent of the device language, so "i" still becomes "I" on a
        // Turkish device.
        String className = FastSdk.class.getPackage().getName() + ".impl." + name + "."
                + name.toUpperCase(Locale.ENGLISH) + "ChannelInterfaceImpl";
        try {
            // getConstructor finds only a public constructor taking a BuildPackageInfo; a missing
            // class or constructor, or one that throws, becomes an IllegalStateException and
            // leaves channel null.
            channel = (AbstractChannelInterfaceImpl) Class.forName(className)
                    .getConstructor(BuildPackageInfo.class).newInstance(info);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the channel " + className, e);
        }
        RStrings.init(null);
        channel.setCurrentContext(activity);
    }

    public static void onCreate(Activity activity) {
        channel.onCreate(activity);
    }

    /**
     * Keeps the game's callbacks, fetches the access server's init config (its heartbeat settings)
     * and then initialises the channel. A refused config leaves it empty and init goes on.
     */
    public static void applicationInit(final Context context, InitCallback initCallback, final LoginCallback loginCallback,
                                       PayCallback payCallback) {
        FastSdk.payCallback = payCallback;
        channel.setCurrentContext(context);
        channel.initCallback = initCallback;
        channel.payCallback = payCallback;
        // Adapts the layer's callback to the game's: success and failure pass a null custom param,
        // a failure always carries code "1", and logout passes on only the first object, or null
        // when there is none.
        channel.loginCallback = new LoginCallbackProxy(new com.belrevex.open.fastaccess.channel.callback.LoginCallback() {
            @Override
            public void onLoginSuccess(UserLoginResponse userLoginResponse) {
                loginCallback.onLoginSuccess(userLoginResponse, null);
            }

            @Override
            public void onLoginFailed(String desc) {
                loginCallback.onLoginFailed(new ReturnValue("1", desc), null);
            }

            @Override
            public void onLogout(Object... objects) {
                loginCallback.onLogout(objects.length == 0 ? null : objects[0]);
            }
        });
        ChannelInfo info = channel.getChannelInfo();
        Map<String, String> params = new TreeMap<>();
        params.put("channelId", String.valueOf(info.getId()));
        params.put("productId", String.valueOf(info.getProductId()));
        // The channel's applicationInit runs only inside this answer, so it waits for the round
        // trip. Only type 1 keeps the body, which is stored without a serverError check.
        new AsyncHttpService(15000, 15000, 1).doPost(AbstractChannelInterfaceImpl.buildPackageInfo.getAccessOpenApiUrl()
                + "/login/getInitConfig.hl", params, AccessHttpService.getHeaders(), null, (type, msg) -> {
            AbstractChannelInterfaceImpl.initConfigResponse = type == 1 ? msg : "";
            LoginCallbackProxy.setContext(channel, AbstractChannelInterfaceImpl.initConfigResponse);
            channel.applicationInit(context);
        });
    }

    /**
     * Logs in through the channel, at most 3 times in 10 seconds and 8 in a minute.
     */
    public static void login(Context context, Object customParam) {
        // On refusal a non-Activity context gets no dialog, only the log line, and the channel's
        // login is not called.
        if (!LoginControlUtil.check()) {
            LogUtil.i("login refused: too frequent");
            if (context instanceof Activity) {
                AlertUtil.showAlertDialog((Activity) context, true, RStrings.get(RStrings.Key_REMIND), null,
                        null, null, null, RStrings.get(RStrings.Key_Opt_Freq));
            }
            return;
        }
        channel.login(context, customParam);
    }

    public static void logout(Context context, Object customParam) {
        channel.logout(context, customParam);
    }

    public static void exit(Context context, Object customParam, ExitCallback exitCallback) {
        channel.exit(context, customParam, exitCallback);
    }

    public static void pay(Context context, PayParams payParams, PayCallback payCallback) {
        channel.pay(context, payParams, payCallback);
    }

    /** Pays with the pay callback given at init. */
    public static void pay(Context context, String itemName, int amount, String callbackInfo) {
        // No itemId is set and count is fixed at 1; the payCallback is the one given to
        // applicationInit, which is null before that call.
        PayParams payParams = new PayParams();
        payParams.setItemName(itemName);
        payParams.setAmount(amount);
        payParams.setCount(1);
        payParams.setCallbackInfo(callbackInfo);
        channel.pay(context, payParams, payCallback);
    }

    public static void getProductInfo(List<String> itemIds, ProductCallback callback) {
        channel.getProductInfo(itemIds, callback);
    }

    public static void setUserExtData(Context context, Map<String, String> userExtData) {
        channel.setUserExtData(context, userExtData);
    }

    public static void facebookShare(FacebookShareType type, String content, FacebookShareCallback callback) {
        channel.facebookShare(type, content, callback);
    }

    public static BiInterface getBiInterface(Context context) {
        return channel.getBiInterface(context);
    }

    public static ChannelInfo getChannelInfo() {
        return channel.getChannelInfo();
    }

    /**
     * With the default empty map of getSpecialFunctionCodes this is false for every code.
     */
    public static boolean hasFunctionCode(int functionCode) {
        return channel.getSpecialFunctionCodes().containsKey(functionCode);
    }

    public static void invokeSpecialFunction(int functionCode, Object... params) {
        channel.invokeSpecialFunction(functionCode, params);
    }

    public static Map<String, String> getSupportLanguages(Activity activity) {
        return channel.getSupportLanguages(activity);
    }

    public static boolean switchLanguage(Activity activity, String language) {
        return channel.switchLanguage(activity, language);
    }

    public static void onResume(Context context) {
        channel.onResume(context);
    }

    public static void onPause(Context context) {
        channel.onPause(context);
    }

    public static void onDestroy(Context context) {
        channel.onDestroy(context);
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        channel.onActivityResult(context, requestCode, resultCode, data);
    }

    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        channel.onConfigurationChanged(context, newConfig);
    }
}
