/*
 * Holds the state a channel shares with the game, partly in static fields and partly in
 * per-instance callbacks, and turns three flows into requests to the channel servers. A payment
 * runs pay, which stores the pay callback, and then saveCallbackInfo, which checks the order,
 * posts it, and calls either onSaveCallbackInfoSuccess or the callback's onFail. Login goes
 * through validateSid once a subclass has filled channelUid and sessionId. Its success stores the
 * user in userLoginResponse, whose uid later orders and role reports carry. Order and login
 * answers pass through serverError, which reduces them to null or a reason text.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.bi.SendBICallback;
import com.belrevex.open.fastaccess.channel.callback.CommonCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.callback.LoginCallback;
import com.belrevex.open.fastaccess.channel.callback.ProductCallback;
import com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpService;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.open.fastaccess.channel.util.RsaUtil;
import com.belrevex.open.fastaccess.channel.util.UrlUtil;
import com.belrevex.sdk.common.RStrings;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The base of every channel implementation: it keeps the game's callbacks and the logged-in user,
 * talks to the channel servers (game info, pay callback info, channel login check), and gives
 * each call of the game a default that a channel overrides.
 */
public abstract class AbstractChannelInterfaceImpl {
    /** Longest callback info the charge server takes. */
    public static final int CALLBACK_INFO_MAX = 255;
    /** Characters an item name must not contain. */
    public static final String PAY_INFO_ILLEGAL_CHARS = "#\u201c&/?$^*:)\\<>,|%+";
    /** The special function that sends BI data. */
    public static final int BI_FUNCTION_CODE = 103;
    /**
     * SharedPreferences file and key where switchLanguage stores the chosen language; it compares
     * against that stored value to refuse a repeat.
     */
    private static final String LANGUAGE_PREFS = "belrevexSPInfo";
    private static final String LANGUAGE_KEY = "hl_language";

    /**
     * Static so that FastSdk and EquipmentDataSender can reach the config without an instance;
     * each constructor call replaces it, so the last channel created wins.
     */
    public static BuildPackageInfo buildPackageInfo;
    /**
     * The last user confirmed by validateSid, null until then; while it is null, saveCallbackInfo
     * and setUserExtData leave the uid out.
     */
    public static UserLoginResponse userLoginResponse;
    /**
     * Raw body of the init-config answer, set by FastSdk.applicationInit; it stays "" until that
     * answer arrives and when the request fails.
     */
    protected static String initConfigResponse = "";

    /**
     * Set by FastSdk.applicationInit; pay replaces payCallback as well, and saveCallbackInfo
     * reports to whichever was set last, so it must not run before one of them.
     */
    protected InitCallback initCallback;
    protected LoginCallback loginCallback;
    protected PayCallback payCallback;

    /**
     * Filled by a subclass after its own login; validateSid sends the values present at the time
     * of the call, and extendInfo is appended to the URL as it is, so it has to be in query form
     * such as "&key=value".
     */
    protected String channelUid;
    protected String nickName;
    protected String sessionId;
    protected String extendInfo;

    /**
     * Updated only by applicationInit, onCreate, onResume, login, logout, accountManage and pay;
     * an override that skips the super call leaves it pointing at an older Context.
     */
    private Context currentContext;

    protected AbstractChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        AbstractChannelInterfaceImpl.buildPackageInfo = buildPackageInfo;
    }

    public Context getCurrentContext() {
        return currentContext;
    }

    protected void setCurrentContext(Context context) {
        this.currentContext = context;
    }

    public ChannelInfo getChannelInfo() {
        return buildPackageInfo.getChannelInfo();
    }

    /**
     * Maps function codes to names for channels that offer extra functions;
     * FastSdk.hasFunctionCode and the log line in invokeSpecialFunction read it, and the default
     * empty map makes every code unknown.
     */
    public Map<Integer, String> getSpecialFunctionCodes() {
        return Collections.emptyMap();
    }

    public void applicationInit(Context context) {
        setCurrentContext(context);
    }

    public void applicationDestroy(Context context) {
    }

    public void onCreate(Context context) {
        setCurrentContext(context);
    }

    public void onResume(Context context) {
        setCurrentContext(context);
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Context context, Configuration newConfig) {
    }

    public void login(Context context, Object customParam) {
        setCurrentContext(context);
    }

    public void logout(Context context, Object customParam) {
        setCurrentContext(context);
    }

    public boolean hasAccountManage() {
        return false;
    }

    public void accountManage(Context context, Object customParam) {
        setCurrentContext(context);
    }

    /** A channel without an exit dialog lets the game ask the player. */
    public void exit(Context context, Object customParam, ExitCallback exitCallback) {
        // Answers at once with an empty string, so exitCallback must not be null.
        exitCallback.onCustomExit("");
    }

    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        // An override that skips this super call leaves payCallback as set at init, and
        // saveCallbackInfo reports to that one.
        setCurrentContext(context);
        this.payCallback = payCallback;
    }

    /**
     * Registers the game's order with the charge server; on success the channel's own pay starts
     * in onSaveCallbackInfoSuccess, otherwise the pay callback gets the failure.
     */
    protected void saveCallbackInfo(final Context context, final String cp_order_id, PayParams params) {
        // The checks, the request and the success path all use the PayParams that
        // RsaUtil.changeTestPay returns, not the one passed in.
        final PayParams payParams = RsaUtil.changeTestPay(context, params, this);
        String callbackInfo = payParams.getCallbackInfo() == null ? "" : payParams.getCallbackInfo();
        // The length is counted in chars after null becomes "": 255 passes, 256 fails before any
        // request is made.
        if (callbackInfo.length() > CALLBACK_INFO_MAX) {
            payCallback.onFail(String.format(RStrings.get(RStrings.Key_CALLBACK_LENGTH), CALLBACK_INFO_MAX));
            return;
        }
        String itemName = payParams.getItemName() == null ? "" : payParams.getItemName();
        // Each listed character is searched for, and the first hit fails the payment, so an item
        // named "A+B" never reaches the server.
        for (char c : PAY_INFO_ILLEGAL_CHARS.toCharArray()) {
            if (itemName.indexOf(c) >= 0) {
                payCallback.onFail(RStrings.get(RStrings.Key_PAY_INFO_CHAR));
                return;
            }
        }
        // The TreeMap keeps the query keys in alphabetical order (amount, callbackInfo, channelId,
        // ...); the extend parameters are appended after the complete URL, so they follow in their
        // own insertion order.
        Map<String, String> query = new TreeMap<>();
        UrlUtil.putAndUrlEncode(query, "cp_order_id", cp_order_id);
        UrlUtil.putAndUrlEncode(query, "itemId", payParams.getItemId());
        UrlUtil.putAndUrlEncode(query, "itemName", itemName);
        UrlUtil.putAndUrlEncode(query, "amount", String.valueOf(payParams.getAmount()));
        UrlUtil.putAndUrlEncode(query, "count", String.valueOf(payParams.getCount()));
        UrlUtil.putAndUrlEncode(query, "callbackInfo", callbackInfo);
        UrlUtil.putAndUrlEncode(query, "channelId", String.valueOf(getChannelInfo().getId()));
        UrlUtil.putAndUrlEncode(query, "productId", String.valueOf(getChannelInfo().getProductId()));
        if (userLoginResponse != null) {
            UrlUtil.putAndUrlEncode(query, "uid", String.valueOf(userLoginResponse.getUid()));
        }
        String url = UrlUtil.addUUID(UrlUtil.getCompleteUrl(buildPackageInfo.getChargeOpenApiUrl() + "/saveCallbackInfo.hl?", query)
                + getSaveCallbackExInfo(payParams, true));
        // serverError judges the answer; on success the same context, order id and params go on to
        // onSaveCallbackInfoSuccess.
        new AsyncHttpService(15000, 15000, 1).doPost(url, null, AccessHttpService.getHeaders(), null, (type, msg) -> {
            String error = serverError(type, msg);
            if (error == null) {
                onSaveCallbackInfoSuccess(context, cp_order_id, payParams);
            } else {
                payCallback.onFail(error);
            }
        });
    }

    /**
     * The extend parameters of a payment as a query fragment ("&key=value..."), URL-encoded when
     * asked.
     */
    protected String getSaveCallbackExInfo(PayParams payParams, boolean encode) {
        // Example: extend params {"a":"x y"} give "&a=x+y" with encode true, because URLEncoder
        // form-encodes a space as "+", and "&a=x y" with encode false. An empty map gives "", and
        // a null value is sent as an empty one.
        StringBuilder exInfo = new StringBuilder();
        for (Map.Entry<String, String> entry : payParams.getExtendParams().entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            try {
                exInfo.append('&').append(entry.getKey()).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
        return exInfo.toString();
    }

    /**
     * The default only logs; a channel overrides it to start its own payment once the server holds
     * the order.
     */
    protected void onSaveCallbackInfoSuccess(Context context, String cp_order_id, PayParams payParams) {
        LogUtil.i("callback info saved for " + cp_order_id);
    }

    /**
     * The callback info of a test payment carries the tester's name in front of the game's.
     */
    public String getCallBackInfo(String name, boolean isTestPay, String callbackInfo) {
        // Example: name "qa", a test pay and info "42" give "qa|42"; when it is not a test pay the
        // result is just "42".
        return isTestPay ? name + "|" + callbackInfo : callbackInfo;
    }

    /** Tells the access server that the game asked for a channel login. */
    protected void sendInvokeChannelLogin() {
        EquipmentDataSender.send(UserExtDataKeys.Action.invoke_channel_login);
    }

    /** Tells the access server how a channel login ended when it did not succeed. */
    protected void sendLoginCallbck(String message) {
        // The message travels as the request's "extra" field.
        EquipmentDataSender.send(UserExtDataKeys.Action.login_callback, message);
    }

    /**
     * Has the access server check the channel session (channelUid, sessionId, extendInfo) and
     * answers with the user it confirms.
     */
    protected void validateSid(Context context, final ILoginResponse response) {
        Map<String, String> query = new TreeMap<>();
        UrlUtil.putAndUrlEncode(query, "channelId", String.valueOf(getChannelInfo().getId()));
        UrlUtil.putAndUrlEncode(query, "productId", String.valueOf(getChannelInfo().getProductId()));
        UrlUtil.putAndUrlEncode(query, "channel", getChannelInfo().getChannel());
        UrlUtil.putAndUrlEncode(query, "channelUid", channelUid);
        UrlUtil.putAndUrlEncode(query, "sessionId", sessionId);
        UrlUtil.putAndUrlEncode(query, "nickName", nickName);
        String url = UrlUtil.getCompleteUrl(buildPackageInfo.getAccessOpenApiUrl() + "/login/loginByChannel.hl?", query)
                + (extendInfo == null ? "" : extendInfo);
        // A failed transport or a refused answer becomes the validation-failure text followed by
        // serverError's reason.
        new AsyncHttpService(15000, 15000, 1).doPost(url, null, AccessHttpService.getHeaders(), null, (type, msg) -> {
            String error = serverError(type, msg);
            if (error != null) {
                response.fail(RStrings.get(RStrings.Key_Validate_Fail) + " " + error);
                return;
            }
            try {
                // The user is read from the answer's "value" object. A missing value or uid throws
                // and ends in the plain failure text, while the other fields become "" when absent
                // because optString is used.
                JSONObject value = new JSONObject(msg).getJSONObject("value");
                UserLoginResponse user = new UserLoginResponse();
                user.setUid(value.getLong("uid"));
                user.setAccessToken(value.optString("accessToken"));
                user.setChannel(value.optString("channel"));
                user.setChannelUid(value.optString("channelUid"));
                user.setNickName(value.optString("nickName"));
                // Stored before response.success, so code run from that callback already sees the
                // new user.
                userLoginResponse = user;
                response.success(user);
            } catch (Exception e) {
                response.fail(RStrings.get(RStrings.Key_Validate_Fail));
            }
        });
    }

    /**
     * Reports the player's role data to the access server (saveGameInfo.hl).
     */
    public void setUserExtData(Context context, Map<String, String> userExtData) {
        // Entries with a null key or value are dropped. The channel ids and the uid are put
        // afterwards, so they overwrite any game entry with the same name.
        Map<String, String> params = new TreeMap<>();
        for (Map.Entry<String, String> entry : userExtData.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        params.put("channelId", String.valueOf(getChannelInfo().getId()));
        params.put("productId", String.valueOf(getChannelInfo().getProductId()));
        if (userLoginResponse != null) {
            params.put("uid", String.valueOf(userLoginResponse.getUid()));
        }
        // Unlike the other requests, the params go as the post body rather than in the URL; the
        // answer only reaches the log, and the game is never told whether saving worked.
        new AsyncHttpService(15000, 15000, 1).doPost(buildPackageInfo.getAccessOpenApiUrl() + "/login/saveGameInfo.hl", params,
                AccessHttpService.getHeaders(), null, (type, msg) -> LogUtil.d("saveGameInfo: " + type + " " + msg));
    }

    public void reportData(String action, TreeMap<String, String> params) {
        LogUtil.d("reportData " + action + " " + params);
    }

    public void invokeSpecialFunction(int functionCode, Object... params) {
        // get returns null for a code that getSpecialFunctionCodes does not list, so the log then
        // shows "(null)".
        LogUtil.d("invokeSpecialFunction " + functionCode + " (" + getSpecialFunctionCodes().get(functionCode) + ")");
    }

    /** BI data goes through the channel's own BI special function; its last result is the answer. */
    public BiInterface getBiInterface(Context context) {
        // The default invokeSpecialFunction only logs, so a result arrives only from a channel
        // that overrides it for BI_FUNCTION_CODE and calls the CommonCallback.
        return new BiInterface() {
            @Override
            public void sendBIData(String metric, String jsonString, final SendBICallback callback) {
                invokeSpecialFunction(BI_FUNCTION_CODE, metric, jsonString, new CommonCallback() {
                    @Override
                    public void process(int functionCode, boolean success, Object... results) {
                        // The success flag is not passed on. Example: results ("ok", 200) give
                        // "200", and no results give null.
                        callback.onResult(results.length == 0 ? null : String.valueOf(results[results.length - 1]));
                    }
                });
            }
        };
    }

    public void getProductInfo(java.util.List<String> itemIds, ProductCallback callback) {
        LogUtil.d("getProductInfo " + itemIds);
    }

    public void supportShortterm(ThirdPayCallback callback) {
        LogUtil.d("supportShortterm");
    }

    public void facebookShare(FacebookShareType type, String content, FacebookShareCallback callback) {
        LogUtil.d("facebookShare " + type);
    }

    public Map<String, String> getSupportLanguages(Activity activity) {
        return Collections.emptyMap();
    }

    /**
     * Switches to a supported language: it is stored for the next start (HLSdk applies it at
     * init), the layer's texts and the activity's resources follow it now. False when the language
     * is not supported or already in use.
     */
    public boolean switchLanguage(Activity activity, String key) {
        if (key == null || !getSupportLanguages(activity).containsKey(key)) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences(LANGUAGE_PREFS, Context.MODE_PRIVATE);
        // The stored value defaults to "", so the first switch to any supported key passes this
        // check.
        if (key.equals(prefs.getString(LANGUAGE_KEY, ""))) {
            return false;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(LANGUAGE_KEY, key).apply();
        RStrings.init(key);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // Example: "zh-TW" becomes Locale("zh","TW"), with the text after the first '-' as
        // country; "en" becomes Locale("en").
        configuration.locale = key.startsWith("zh") ? new Locale("zh", key.substring(key.indexOf('-') + 1)) : new Locale(key);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return true;
    }

    /**
     * Null when a channel server's answer is a success ("code" "0"), else the reason.
     */
    static String serverError(int type, String msg) {
        // Any type other than 1 is taken as a failed request, and its message is returned as the
        // reason, or the network-error text when it is empty.
        if (type != 1) {
            return TextUtils.isEmpty(msg) ? RStrings.get(RStrings.Key_Network_Error) : msg;
        }
        try {
            JSONObject json = new JSONObject(msg);
            // Example: {"code":"0"} gives null, and so does a numeric 0, since optString turns it
            // into "0"; {"code":"2","desc":"x"} gives "x", falling back to "msg". With neither
            // field the reason is "", which is still a failure.
            return "0".equals(json.optString("code")) ? null : json.optString("desc", json.optString("msg"));
        } catch (Exception e) {
            // A type-1 body that is not JSON ends here.
            return RStrings.get(RStrings.Key_DATA_JSON_ERR);
        }
    }
}
