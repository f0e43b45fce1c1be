/*
 * Connects the channel layer's generic interface to the overseas SDK reached through HLSdk.
 * Lifecycle, login, logout, exit and sharing calls are forwarded to HLSdk.getApi(), and SDK
 * results are translated into the channel layer's callbacks. A payment is first saved through the
 * base class, and the SDK payment starts only in onSaveCallbackInfoSuccess. The product list is
 * fetched from the charge server's getItemsList.hl endpoint and cached in appstoreProducts, then
 * priced through the SDK. The priceLocal value of the last priced product is kept in currency and
 * is used as the payment currency when the pay params carry none. The isGlobal flag, read from the
 * channel extend info, decides whether an SDK login is accepted directly or checked through
 * validateSid.
 */
package com.belrevex.open.fastaccess.channel.impl.belrevex_global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.belrevex.open.fastaccess.channel.AbstractChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.BuildPackageInfo;
import com.belrevex.open.fastaccess.channel.ChannelInfo;
import com.belrevex.open.fastaccess.channel.EquipmentDataSender;
import com.belrevex.open.fastaccess.channel.ExitCallback;
import com.belrevex.open.fastaccess.channel.PayCallback;
import com.belrevex.open.fastaccess.channel.PayParams;
import com.belrevex.open.fastaccess.channel.UserExtDataKeys;
import com.belrevex.open.fastaccess.channel.UserLoginResponse;
import com.belrevex.open.fastaccess.channel.bi.BiInterface;
import com.belrevex.open.fastaccess.channel.callback.FacebookShareType;
import com.belrevex.open.fastaccess.channel.callback.ILoginResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpService;
import com.belrevex.open.fastaccess.channel.util.Loadding;
import com.belrevex.open.fastaccess.channel.util.LogUtil;
import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.api.FacebookShareCallback;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.InitCallback;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.api.SendBICallback;
import com.belrevex.overseas.sdk.api.ThirdPayCallback;
import com.belrevex.overseas.sdk.model.ActionType;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.BelrevexChannelInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.model.User;
import com.belrevex.overseas.sdk.reflection.AppsFlyerReflectUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;

public class BELREVEX_GLOBALChannelInterfaceImpl extends
        AbstractChannelInterfaceImpl {

    /**
     * Channel settings taken from the build package info; its extend info is JSON that must be
     * present for the constructor to read the SDK type.
     */
    private ChannelInfo channelInfo;
    /**
     * The initial true is always replaced in the constructor by the extend info's "sdkType". When
     * it is true, an SDK login is accepted as it is; when it is false, the session is checked
     * through validateSid before login succeeds.
     */
    boolean isGlobal = true;
    private JSONObject channelConfigJson;
    /**
     * Set in onCreate from the AppsFlyer utility, sent as the "appsflyerId" HTTP header and
     * appended as extend3 to the saved callback info. It stays null until onCreate runs with an
     * Activity, and string concatenation then writes the text null.
     */
    private String appsflyerId;
    /**
     * Holds the priceLocal value of the last product priced by either getGoogleItemInfo overload.
     * onSaveCallbackInfoSuccess uses it when a payment has no "currency" extend param, so it stays
     * null until a product lookup has succeeded.
     */
    private String currency;
    /**
     * The map is static, so all instances share it. Its keys are the codes that
     * invokeSpecialFunction's switch handles, and each value is a description of that code.
     */
    static Map<Integer, String> codes = new HashMap<>();
    /**
     * Cache of the server's product list. It is null until a getItemsList response contains an
     * "appstoreProducts" array, and is replaced on each such response. Once it is set, product
     * lookups reuse it without calling the server, and the variadic getGoogleItemInfo writes
     * prices into its entries in place.
     */
    List<Item> appstoreProducts;
    static {
        codes.put(100, "payInfo");
        codes.put(101, "查询是否支持点卡短代类支付");
        codes.put(102, "上报adjust");
        codes.put(103, "上报BI数据");
        codes.put(104, "facebook分享链接");
        codes.put(105, "facebook分享图片");
        codes.put(106, "facebook分享视频");
    }
    @Override
    public Map<Integer, String> getSpecialFunctionCodes() {
        // The shared static map itself is returned, so a caller that modifies it changes the codes
        // seen by every instance.
        return codes;
    }

    public BELREVEX_GLOBALChannelInterfaceImpl(BuildPackageInfo buildPackageInfo) {
        super(buildPackageInfo);
        this.channelInfo = buildPackageInfo.getChannelInfo();
        // The extend info must parse to a JSON object, because the next line reads sdkType from
        // it.
        channelConfigJson = JSON.parseObject(channelInfo.getExtendInfo());
        isGlobal = channelConfigJson.getBoolean("sdkType");
        LogUtil.d("当前sdk 类型：" + isGlobal);
    }

    @Override
    public void applicationDestroy(Context context) {
        super.applicationDestroy(context);
    }

    @Override
    public void applicationInit(Context context) {
        super.applicationInit(context);
        final String initResponse = AbstractChannelInterfaceImpl.initConfigResponse;
        if (!TextUtils.isEmpty(initResponse)) {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(initResponse);
            final String initValue = json.getString("value");
        }
        // The context is cast to Activity, so applicationInit needs an Activity. The login
        // callback registered here receives the result of every later login call, and isGlobal is
        // passed on to the SDK as well.
        HLSdk.init((Activity) context, new InitCallback() {

            @Override
            public void onInitSuccess(
                    com.belrevex.overseas.sdk.model.ChannelInfo channelInfo) {
                // Init success is reported before the headers are copied, so a failure in the copy
                // below does not change what the caller is told.
                initCallback.onInitSuccess("init success");
                try {
                    // Copies the channel layer's access headers into the SDK's own HTTP service,
                    // so SDK requests carry the same headers.
                    com.belrevex.overseas.sdk.util.AccessHttpService.putAccessHeader(AccessHttpService.getHeaders());
                }catch (Exception e){

                }
            }

            @Override
            public void onInitFail(String errorMessage) {
                initCallback.onInitFail(errorMessage);
            }
        }, new LoginCallback() {

            @Override
            public void onLoginFailed(String errorMessage) {
                // The failure is reported through sendLoginCallbck before it is forwarded to the
                // game's login callback.
                sendLoginCallbck(errorMessage);
                loginCallback.onLoginFailed(errorMessage);
            }

            @Override
            public void onLoginSuccess(User user) {
                // Global mode builds the login response from the SDK user with no server check and
                // stores it as the channel layer's logged-in user.
                if(isGlobal){
                    // The login event is sent before the response object is built.
                    EquipmentDataSender.send(UserExtDataKeys.Action.login_channel);

                    UserLoginResponse userLoginResponse = new UserLoginResponse();
                    userLoginResponse.setUid(user.getUid());
                    userLoginResponse.setChannelUid(user.getChannelUid() );
                    userLoginResponse.setChannel(user.getChannel() );
                    userLoginResponse.setAccessToken(user.getAccessToken());
                    // Global mode takes the nickname from getNikeName, while the server-checked
                    // branch below uses getUsername.
                    userLoginResponse.setNickName(user.getNikeName());
                    AbstractChannelInterfaceImpl.userLoginResponse = userLoginResponse;

                    loginCallback.onLoginSuccess(userLoginResponse);
                }
                else{
                    // These inherited fields are filled in before validateSid runs; the access
                    // token is the session id for the server check.
                    channelUid = "" + user.getUid();
                    nickName = user.getUsername();
                    // 服务器验证sessionId
                    sessionId = user.getAccessToken();
                    // For example, product id P, channel C, token T and uid 42 give
                    // "&hoolaioverseas_product_id=P&hoolaioverseas_channel=C&hoolaioverseas_access_token=T&hoolaioverseas_uid=42".
                    extendInfo = "&hoolaioverseas_product_id="
                            + com.belrevex.overseas.sdk.model.BuildPackageInfo.getInstance().getProductId()
                            + "&hoolaioverseas_channel="
                            + com.belrevex.overseas.sdk.model.BuildPackageInfo.getInstance().getChannel()
                            + "&hoolaioverseas_access_token="
                            + user.getAccessToken() + "&hoolaioverseas_uid="
                            + user.getUid();
                    // Uses the Context passed to applicationInit, not the current one, because
                    // this callback was created during init.
                    validateSid(context, new ILoginResponse() {
                        @Override
                        public void success(UserLoginResponse userLoginResponse) {
                            LogUtil.i("userLoginResponse.getChannel()"+userLoginResponse.getChannel());
                            loginCallback.onLoginSuccess(userLoginResponse);
                        }

                        @Override
                        public void fail(String errorMessage) {
                            loginCallback.onLoginFailed(errorMessage);
                        }
                    });
                }

            }

            @Override
            public void onLogout() {
                loginCallback.onLogout();
            }

            @Override
            public void loginErrInfo(String errorCode, String errorMessage) {
                // Code and message are joined with no separator, so code "E1" and message "bad"
                // become "E1bad". This error is only reported through sendLoginCallbck and is not
                // forwarded to loginCallback.
                sendLoginCallbck(errorCode + errorMessage);
            }
        }, isGlobal);
        // Handler for the product-list prefetch. Only type 1 messages are parsed. A "1" code is
        // ignored, and any other code caches the "appstoreProducts" array when one is present.
        // Parse errors are only printed, so the cache can stay null and later lookups then go to
        // the server again.
        AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse() {
            @Override
            public void getMsg(int type, String msg) {
                LogUtil.i("msg" + msg);
                if (type == 1) {
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(msg);
                        String code = object.getString("code");
                        if ("1".equals(code)) {
                        } else {
                            if (!object.isNull("appstoreProducts")) {
                                JSONArray appstoreProductsArray = object.getJSONArray("appstoreProducts");
                                appstoreProducts = new Gson().fromJson(appstoreProductsArray.toString(), new TypeToken<List<Item>>() {
                                }.getType());
                                LogUtil.i("appstoreProductsArray" + appstoreProductsArray.toString());
                                LogUtil.i("appstoreProducts" + appstoreProducts.toString());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The prefetch lets a later product lookup use the cache without a server round trip. The
        // channel id is sent as text.
        getItemsList(buildPackageInfo.getChannelInfo().getId() + "",mAsyncHttpResponse);
    }




    @Override
    public void login(Context context, Object customParam) {
        super.login(context, customParam);
        // With no SDK API, login does nothing and no login callback fires.
        if (HLSdk.getApi() != null){
            // The channel-login event is sent before the SDK's login screen is opened.
            sendInvokeChannelLogin();
            HLSdk.getApi().login((Activity) context);
            LogUtil.d("是否显示悬浮窗" + BelrevexChannelInfo.getInstance().isShowFloatWindow());
        }

    }

    @Override
    public void logout(Context context, Object object) {
        // A non-Activity context only shows a message. Neither the base logout nor the SDK logout
        // runs.
        if(!(context instanceof Activity)){
            com.belrevex.overseas.sdk.util.T.show(context, "logout参数请传入Activity", true);
            return;
        }
        if (HLSdk.getApi() != null){
            // The base logout runs only when the SDK API exists, so both layers log out together
            // or neither does.
            super.logout(context, object);
            HLSdk.getApi().logout((Activity) context);
        }
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(context, requestCode, resultCode, data);

        if (HLSdk.getApi() != null) {
            // The context is cast to Activity, so this method expects an Activity.
            HLSdk.getApi().onActivityResult((Activity) context, requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Context context) {
        // A non-Activity context is still stored as the current context, but the base onCreate,
        // the AppsFlyer header and the SDK onCreate are all skipped.
        if(!(context instanceof Activity)){
            setCurrentContext(context);
            com.belrevex.overseas.sdk.util.T.show(context, "onCreate参数请传入Activity", true);
            return;
        }
        super.onCreate(context);
        appsflyerId = AppsFlyerReflectUtil.getInstance().getUid(context);
        LogUtil.d("fastaccess", "海外全球版sdk设置appsflyer请求头：" + appsflyerId);
        //put to header
        AccessHttpService.putHeader("appsflyerId", appsflyerId);
        // Static call made without checking getApi(), unlike the other lifecycle forwards.
        HLSdk.onCreate(context);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
        if (HLSdk.getApi() != null) {
            HLSdk.getApi().onDestroy(context);
        }

    }

    @Override
    public void onPause(Context context) {
        super.onPause(context);
        if (HLSdk.getApi() != null) {
            try {
                // SDK pause errors are printed and swallowed after the base pause has already run.
                HLSdk.getApi().onPause(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        if (HLSdk.getApi() != null) {
            HLSdk.getApi().onResume(context);
        }
    }

    @Override
    public void exit(Context context, Object object, final ExitCallback exitCallback) {
        if(!(context instanceof Activity)){
            com.belrevex.overseas.sdk.util.T.show(context, "exit参数请传入Activity", true);
            return;
        }
        if (HLSdk.getApi() != null) {
            HLSdk.getApi().exit((Activity) context, new com.belrevex.overseas.sdk.api.ExitCallback() {
                @Override
                public void onExitSuccess() {
                    exitCallback.onExitSuccess("Exit success");
                }
            });
        }
    }

    @Override
    public void pay(Context context, PayParams payParams, PayCallback payCallback) {
        // An Activity is needed because the SDK payment started later casts the context.
        if(!(context instanceof Activity)){
            com.belrevex.overseas.sdk.util.T.show(context, "pay参数请传入Activity", true);
            return;
        } else {
            super.pay(context, payParams, payCallback);
            // The order id is the 15-digit time stamp (two-digit year, month, day, hour, minute,
            // second, then three millisecond digits), an underscore, and the absolute value of a
            // random int.
            String cp_order_id = (new SimpleDateFormat("yyMMddHHmmssSSS")).format(System.currentTimeMillis()) + "_" + Math.abs((new Random()).nextInt());
            // Runs of spaces are removed from the item name before it is saved, so "Gold Pack
            // 100" becomes "GoldPack100". Tabs and other whitespace stay.
            payParams.setItemName(payParams.getItemName().replaceAll(" +", ""));
            // Saves the order with the base class. The SDK payment is started from
            // onSaveCallbackInfoSuccess, not here.
            saveCallbackInfo(context, cp_order_id, payParams);
        }
    }

    @Override
    public String getSaveCallbackExInfo(PayParams payParams, boolean encode) {
        StringBuilder exInfo = new StringBuilder(super.getSaveCallbackExInfo(payParams, encode));
        // For example, base info "a=1" with appsflyerId "xyz" becomes "a=1&extend3=xyz".
        return exInfo.append("&extend3=" + appsflyerId).toString();
    }

    @Override
    protected void onSaveCallbackInfoSuccess(Context context, String cp_order_id, PayParams payParams) {
        super.onSaveCallbackInfoSuccess(context, cp_order_id, payParams);
        String itemId = payParams.getItemId();
        String itemName = payParams.getItemName();
        Long payAmount = 0L;
        try {
            // The amount goes through its text form. "600" gives 600, while "6.00" throws and the
            // amount stays 0.
            payAmount = Long.parseLong("" + payParams.getAmount());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "currency" extend param wins. When it is empty, the last priced product's value is
        // used, and that is null if no product lookup has succeeded.
        String currencyCode = payParams.getExtendParam("currency");
        if (TextUtils.isEmpty(currencyCode)) {
            currencyCode = this.currency;
        }
        String str_isSupportThirdPayment = payParams.getExtendParam("isSupportThirdPayment");
        String exInfo = payParams.getCallbackInfo();
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setItemId(itemId);
        goodsInfo.setItemName(itemName);
        goodsInfo.setItemAmount(payAmount);
        goodsInfo.setCurrencyCode(currencyCode);
        // The generated order id travels as extInfo, and the package's notify URL becomes the
        // callback URL.
        goodsInfo.setExtInfo(cp_order_id);
        goodsInfo.setCallbackUrl(buildPackageInfo.getNotifyUrl());
        try {
            String payType = payParams.getExtendParam("payType");
            // "2" selects "cashcard", and any other value, including null, selects "wallet". The
            // catch also falls back to "wallet" if reading the param throws.
            payType = "2".equals(payType) ? "cashcard" : "wallet";
            goodsInfo.setPayType(payType);
        } catch (Exception e) {
            goodsInfo.setPayType("wallet");
        }
        boolean isSupportThirdPayment = true;
        try {
            // Third-party payment stays enabled unless the param is exactly "false", so "FALSE" or
            // a missing param keep it true.
            isSupportThirdPayment = !"false".equals(str_isSupportThirdPayment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.i("buildPackageInfo.getNotifyUrl()=" + buildPackageInfo.getNotifyUrl());
        LogUtil.i("onSaveCallbackInfoSuccess orderId" + cp_order_id);
        HLSdk.getApi().pay((Activity) context, goodsInfo, isSupportThirdPayment, new com.belrevex.overseas.sdk.api.PayCallback() {

            @Override
            public void onSuccess() {
                payCallback.onSuccess("Payment success.");
            }

            @Override
            public void onFail(String error) {
                payCallback.onFail(error);
            }
        });
    }

    @Override
    public void invokeSpecialFunction(final int functionCode, final Object... params) {
        super.invokeSpecialFunction(functionCode, params);
        LogUtil.i("functionCode=" + functionCode);
        if (params == null) {
            return;
        }
        switch (functionCode) {
            case 100:
                if (params.length >= 1) {
                    try {
                        // Handles the server's product list for code 100. A "1" code, a missing
                        // "appstoreProducts" array, a non-type-1 message or a parse error is
                        // reported as a failure with the raw message or the exception text.
                        AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse() {
                            @Override
                            public void getMsg(int type, String msg) {
                                LogUtil.i("msg" + msg);
                                if (type == 1) {
                                    try {
                                        org.json.JSONObject object = new org.json.JSONObject(msg);
                                        String code = object.getString("code");
                                        if ("1".equals(code)) {
                                            new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, msg);
                                        } else {
                                            if (!object.isNull("appstoreProducts")) {
                                                JSONArray appstoreProductsArray = object.getJSONArray("appstoreProducts");
                                                appstoreProducts = new Gson().fromJson(appstoreProductsArray.toString(), new TypeToken<List<Item>>() {
                                                }.getType());
                                                LogUtil.i("appstoreProductsArray" + appstoreProductsArray.toString());
                                                LogUtil.i("appstoreProducts" + appstoreProducts.toString());
                                                // The price lookup runs only when the server
                                                // returned products; code "1", no product list or
                                                // a failed request reports a failure instead.
                                                getGoogleItemInfo(functionCode, params);
                                            } else {
                                                new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, msg);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, e.getMessage());
                                    }
                                } else {
                                    new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, msg);
                                }
                            }
                        };

                        // A cached list skips the server request and goes straight to the SDK
                        // price lookup.
                        if (appstoreProducts != null) {
                            getGoogleItemInfo(functionCode, params);
                        } else {
                            getItemsList(buildPackageInfo.getChannelInfo().getId() + "",mAsyncHttpResponse);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, e.getMessage());
                    }
                }
                break;
            case 101:
                if (params.length >= 1) {
                    try {
                        // Uses the context stored by the base class, which onCreate sets even for
                        // a non-Activity context. The boolean result is reported as a success
                        // value.
                        HLSdk.getApi().supportThirdPayShorttermOrCashcard(getCurrentContext(), new ThirdPayCallback() {
                            @Override
                            public void result(boolean b) {
                                new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, true, b);
                            }
                        });
                    } catch (Exception e) {
                        new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 102:
                if (params.length >= 2) {
                    if (params.length > 1) {
                        // A value that is not already a TreeMap is turned into one from its
                        // toString() text through json2TreeMap. For example, the text {"level":5}
                        // becomes level="5".
                        if (params[1] != null && !(params[1] instanceof TreeMap)) {
                            params[1] = json2TreeMap(params[1].toString());
                        }
                    }
                    try {
                        // params[0] is the action name. A null params[1] sends a null map.
                        HLSdk.getApi().reportData(params[0].toString(),
                                (params.length > 1 && params[1] != null && params[1] instanceof TreeMap) ? (TreeMap) params[1] : null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 103:
                if (params.length >= 3) {
                    try {
                        // params[0] and params[1] are passed as text. The SDK result string is
                        // reported with two true flags ahead of it.
                        HLSdk.getApi().sendBIData(getCurrentContext(), params[0].toString(), params[1].toString(), new SendBICallback() {
                            @Override
                            public void onSendBIResult(String s) {

                                new BELREVEX_GLOBALCommonCallback(params[2]).process(functionCode, true, true, s);
                            }
                        });
                    } catch (Exception e) {
                        new BELREVEX_GLOBALCommonCallback(params[2]).process(functionCode, false, e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 104:
                if (params.length >= 2) {
                    try {
                        // params[0] is the link text. A cancel is reported as a failure with the
                        // text "onCancel".
                        HLSdk.getApi().FacebookShareLink(params[0].toString(), new FacebookShareCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Log.i("invokeSpecialFunction","FacebookShareLink onSuccess");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, true, s);
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.i("invokeSpecialFunction","FacebookShareLink onCancel");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, "onCancel");
                                }
                            }

                            @Override
                            public void onError(String s) {
                                Log.i("invokeSpecialFunction","FacebookShareLink onError");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, s);
                                }
                            }
                        });
                    } catch (Exception e) {
                        new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 105:
                if (params.length >= 2) {
                    try {
                        // params[0] must be a Bitmap; a wrong type throws inside the try and is
                        // reported as a failure with the exception message.
                        HLSdk.getApi().FacebookShareImage((Bitmap) params[0], new FacebookShareCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Log.i("invokeSpecialFunction","FacebookShareLink onSuccess");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, true, s);
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.i("invokeSpecialFunction","FacebookShareLink onCancel");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, "onCancel");
                                }
                            }

                            @Override
                            public void onError(String s) {
                                Log.i("invokeSpecialFunction","FacebookShareLink onError");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, s);
                                }
                            }
                        });
                    } catch (Exception e) {
                        new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case 106:
                if (params.length >= 2) {
                    try {
                        // params[0] must be a Uri; a wrong type is caught and reported the same
                        // way as the other failures.
                        HLSdk.getApi().FacebookShareVideo((Uri) params[0],new FacebookShareCallback() {
                            @Override
                            public void onSuccess(String s) {
                                Log.i("invokeSpecialFunction","FacebookShareLink onSuccess");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, true, s);
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.i("invokeSpecialFunction","FacebookShareLink onCancel");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, "onCancel");
                                }
                            }

                            @Override
                            public void onError(String s) {
                                Log.i("invokeSpecialFunction","FacebookShareLink onError");
                                if (params != null) {
                                    new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, s);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        new BELREVEX_GLOBALCommonCallback(params[1]).process(functionCode, false, e.getMessage());
                    }
                }
                break;
            default:
                // Unknown codes are only logged, and the caller gets no reply.
                LogUtil.i("invokeSpecialFunction error: no this function code: " + functionCode);
                break;
        }

    }
    /**
     * Collects the cached item ids and asks the SDK for their prices. Each returned product is
     * matched to the first cached item with the same id, and the price fields are written into
     * that item. The whole cached list is then reported as JSON. For example, cached [A, B] with
     * only B returned gives JSON with B priced and A without prices. With no SDK API, nothing is
     * reported.
     */
    private void getGoogleItemInfo(final int functionCode, final Object... params) {
        if (appstoreProducts == null) {
            // Reports a failure with a fixed message when no product list has been cached yet.
            new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, "商品id列表为空");
            return;
        }
        List<String> itemIds = new ArrayList<>();
        for (Item item : appstoreProducts) {
            itemIds.add(item.getItemId());
            LogUtil.i("googleItemID = " + item.getItemId());
        }
        if (HLSdk.getApi() != null) {
            HLSdk.getApi().productInfo((Activity) getCurrentContext(), itemIds, new ProductCallback() {

                @Override
                public void onProductInfo(List<PayProduct> payProductList) {
                    for(PayProduct payProduct : payProductList){
                        for(Item item : appstoreProducts){
                            if(payProduct.getItemId().equals(item.getItemId())){
                                // Each match overwrites currency, so the product matched last in
                                // the SDK's list order decides it.
                                currency = payProduct.getPriceLocal();
                                item.setPrice(payProduct.getPrice());
                                item.setPriceLocal(payProduct.getPriceLocal());
                                item.setPriceTag(payProduct.getPriceTag());
                                break;
                            }
                        }
                    }
                    LogUtil.i("new Gson().toJson(appstoreProducts) = " + new Gson().toJson(appstoreProducts));
                    new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, true, new Gson().toJson(appstoreProducts));
                }

                @Override
                public void onFail(String errorMessage) {
                    LogUtil.i("productInfo onFail = " + errorMessage);
                    new BELREVEX_GLOBALCommonCallback(params[0]).process(functionCode, false, errorMessage);
                }
            });
        }
    }

    /**
     * Unlike the variadic overload, this one leaves the cached items untouched. It builds new
     * channel PayProduct objects only for the products the SDK returned, in the SDK's order, and
     * sets currency from the last of them. With no SDK API, the callback is never called.
     */
    private void getGoogleItemInfo(final com.belrevex.open.fastaccess.channel.callback.ProductCallback callback) {
        if (appstoreProducts == null) {
            callback.onFail("商品id列表为空");
            return;
        }
        List<String> itemIds = new ArrayList<>();
        for (Item item : appstoreProducts) {
            itemIds.add(item.getItemId());
            LogUtil.i("googleItemID = " + item.getItemId());
        }
        if (HLSdk.getApi() != null) {

                HLSdk.getApi().productInfo((Activity) getCurrentContext(), itemIds, new ProductCallback() {

                    @Override
                    public void onProductInfo(List<PayProduct> payProductList) {
                        List<com.belrevex.open.fastaccess.channel.callback.PayProduct> channelProducts = new ArrayList<>();
                        for(PayProduct payProduct : payProductList){
                            com.belrevex.open.fastaccess.channel.callback.PayProduct channelProduct = new com.belrevex.open.fastaccess.channel.callback.PayProduct();
                            channelProduct.setItemId(payProduct.getItemId());
                            channelProduct.setPrice(payProduct.getPrice());
                            channelProduct.setPriceLocal(payProduct.getPriceLocal());
                            channelProduct.setPriceTag(payProduct.getPriceTag());
                            channelProducts.add(channelProduct);
                            currency = payProduct.getPriceLocal();
                        }
                        LogUtil.i("new Gson().toJson(appstoreProducts) = " + new Gson().toJson(channelProducts));
                        callback.onProductInfo(channelProducts);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        LogUtil.i("productInfo onFail = " + errorMessage);
                        callback.onFail(errorMessage);
                    }
                });
            }
    }
    @Override
    public void accountManage(Context context, Object object) {
        super.accountManage(context, object);
        // Opens the SDK's account management after the base handling, and hasAccountManage below
        // always reports the feature as available.
        HLSdk.getApi().accountManage();
    }

    @Override
    public boolean hasAccountManage() {
        return true;
    }

    @Override
    public void setUserExtData(Context context, final Map<String, String> userExtData) {
        super.setUserExtData(context, userExtData);
        // The base class receives the caller's original map, and only the SDK receives the
        // adjusted copy.
        setUserExtData2(context,userExtData);
    }

    /**
     * Works on a copy, so the caller's map is not changed. For example, ZONE_ID=3 with SERVER_ID=7
     * becomes SERVER_ID=3 with ZONE_ID=7. Empty or missing values are not written, so ZONE_ID=3
     * without SERVER_ID ends with both keys set to 3. The names follow the same rule.
     */
    public void setUserExtData2(Context context, final Map<String, String> userExtData2) {
        // ZONE_ID and SERVER_ID values are swapped for the SDK
        final Map<String, String> userExtData = new HashMap<String, String>();
        userExtData.putAll(userExtData2);
        String server_id = null, server_name = null, zone_id = null, zone_name = null;
        if (userExtData.containsKey("ZONE_ID")) {
            server_id = userExtData.get("ZONE_ID");
        }
        if (userExtData.containsKey("ZONE_NAME")) {
            server_name = userExtData.get("ZONE_NAME");
        }
        if (userExtData.containsKey("SERVER_ID")) {
            zone_id = userExtData.get("SERVER_ID");
        }
        if (userExtData.containsKey("SERVER_NAME")) {
            zone_name = userExtData.get("SERVER_NAME");
        }
        if (!TextUtils.isEmpty(server_id)) {
            userExtData.put("SERVER_ID", server_id);
        }
        if (!TextUtils.isEmpty(server_name)) {
            userExtData.put("SERVER_NAME", server_name);
        }
        if (!TextUtils.isEmpty(zone_id)) {
            userExtData.put("ZONE_ID", zone_id);
        }
        if (!TextUtils.isEmpty(zone_name)) {
            userExtData.put("ZONE_NAME", zone_name);
        }
        // ACTION
        if (userExtData.containsKey("ACTION")) {
            if (userExtData.get("ACTION").equals("1")) {
                userExtData.put("ACTION", ActionType.ENTER_SERVER.getType());
            } else if (userExtData.get("ACTION").equals("2")) {
                userExtData.put("ACTION", ActionType.LEVEL_UP.getType());
            } else if (userExtData.get("ACTION").equals("3")) {
                userExtData.put("ACTION", ActionType.CREATE_ROLE.getType());
            }
            // ACTION==oversea_custom
            else if (userExtData.get("ACTION").equals("oversea_custom")) {
                userExtData.put("ACTION", ActionType.CUSTOM.getType());
            }

        }
        try {
            // The context is cast to Activity, and SDK errors, including a failed cast, are
            // printed and swallowed.
            HLSdk.getApi().setUserExtData((Activity) context, userExtData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BiInterface getBiInterface(Context context) {
        return super.getBiInterface(context);
    }

    /**
     * Posts the channel id to the charge server's "/getItemsList.hl" endpoint. The Loadding hooks
     * do nothing, so no loading indicator appears, and the response goes only to the handler
     * passed in.
     */
    private void getItemsList(String channelId, AsyncHttpResponse mAsyncHttpResponse) {
        LogUtil.i("getItemsList");
        LogUtil.i(buildPackageInfo.getChargeOpenApiUrl() + "/getItemsList.hl");
        Map<String, String> params = new TreeMap<String, String>();
        params.put("channelId", channelId);
        AsyncHttpService httpService = new AsyncHttpService(1000, 1000, 1);
        httpService.doPost(buildPackageInfo.getChargeOpenApiUrl() + "/getItemsList.hl", params, null, new Loadding() {
            @Override
            public void show() {

            }

            @Override
            public void hidden() {

            }
        }, mAsyncHttpResponse);

    }

    /**
     * A plain value is stored as its text and any other as its JSON text. For example,
     * {"a":"x","n":1} becomes a="x", n="1". A non-object input throws.
     */
    private TreeMap<String, String> json2TreeMap(String jsonString) {
        // The deserializer is registered for exactly the TreeMap type token used in fromJson
        // below, so Gson uses it instead of its default map handling. Keys come out sorted by the
        // TreeMap, and a JSON null value becomes the text "null" because it is not a primitive.
        Gson gson = new GsonBuilder().registerTypeAdapter(new TypeToken<TreeMap<String, String>>() {
        }.getType(), new JsonDeserializer<TreeMap<String, String>>() {

            @Override
            public TreeMap<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                    throws JsonParseException {
                TreeMap<String, String> treeMap = new TreeMap<String, String>();
                JsonObject jsonObject = json.getAsJsonObject();
                Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
                for (Map.Entry<String, JsonElement> entry : entrySet) {
                    treeMap.put(entry.getKey(), entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
                }
                return treeMap;
            }
        }).create();
        return gson.fromJson(jsonString, new TypeToken<TreeMap<String, String>>() {
        }.getType());
    }

    @Override
    public void getProductInfo(List<String> itemIds, final com.belrevex.open.fastaccess.channel.callback.ProductCallback callback) {
        super.getProductInfo(itemIds,callback);
        try {
            AsyncHttpResponse mAsyncHttpResponse = new AsyncHttpResponse() {
                @Override
                public void getMsg(int type, String msg) {
                    LogUtil.i("msg" + msg);
                    if (type == 1) {
                        try {
                            org.json.JSONObject object = new org.json.JSONObject(msg);
                            String code = object.getString("code");
                            if ("1".equals(code)) {
                                callback.onFail(msg);
                            } else {
                                if (!object.isNull("appstoreProducts")) {
                                    JSONArray appstoreProductsArray = object.getJSONArray("appstoreProducts");
                                    appstoreProducts = new Gson().fromJson(appstoreProductsArray.toString(), new TypeToken<List<Item>>() {
                                    }.getType());
                                    List<String> serverItemIds = new ArrayList<>();
                                    for (Item item : appstoreProducts) {
                                        serverItemIds.add(item.getItemId());
                                        LogUtil.i("去中文版服务器 获取的googleItemID = " + item.getItemId());
                                    }
                                    LogUtil.i("appstoreProductsArray" + appstoreProductsArray.toString());
                                    LogUtil.i("appstoreProducts" + appstoreProducts.toString());
                                    getGoogleItemInfo(callback);
                                } else {
                                    callback.onFail(msg);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFail(e.getMessage());
                        }
                    } else {
                        callback.onFail(msg);
                    }
                }
            };

            // A cached list skips the server request.
            if (appstoreProducts != null) {
                getGoogleItemInfo(callback);
            } else {
                getItemsList(buildPackageInfo.getChannelInfo().getId() + "",mAsyncHttpResponse);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFail(e.getMessage());
        }
    }

    @Override
    public void reportData(String action, TreeMap<String, String> params) {
        super.reportData(action,params);
        try {
            // SDK errors are printed and swallowed, so the caller is not told about a failed
            // report.
            HLSdk.getApi().reportData(action, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void supportShortterm(final com.belrevex.open.fastaccess.channel.callback.ThirdPayCallback callback) {
        super.supportShortterm(callback);
        try {
            // An exception from the SDK call is reported as false, the same as "not supported".
            HLSdk.getApi().supportThirdPayShorttermOrCashcard(getCurrentContext(), new ThirdPayCallback() {
                @Override
                public void result(boolean b) {
                    callback.result(b);
                }
            });
        } catch (Exception e) {
            callback.result(false);
            e.printStackTrace();
        }
    }

    @Override
    public void facebookShare(FacebookShareType type, String content, final com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback callback) {
        super.facebookShare(type, content, callback);
        // For IMAGE the content is a file path decoded into a Bitmap; BitmapFactory.decodeFile
        // returns null when the file cannot be decoded. LINK and VIDEO go to the helpers below,
        // and any other type, including null, gets no callback.
        if (type == FacebookShareType.IMAGE) {
            try {
                Bitmap image = BitmapFactory.decodeFile(content);
                HLSdk.getApi().FacebookShareImage(image, new FacebookShareCallback() {
                    @Override
                    public void onSuccess(String s) {
                        callback.onSuccess(s);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }

                    @Override
                    public void onError(String s) {
                        callback.onError(s);
                    }
                });
            } catch (Exception e) {
                callback.onError(e.getMessage());
            }

        } else if (type == FacebookShareType.LINK) {
            // The content is passed on unchanged as the link to share.
            facebookShareLink(content, callback);
        } else if (type == FacebookShareType.VIDEO) {
            facebookShareVideo(content, callback);
        }
    }

    private void facebookShareLink(String content,final com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback callback) {
        try {
            HLSdk.getApi().FacebookShareLink(content, new FacebookShareCallback() {
                @Override
                public void onSuccess(String s) {
                    callback.onSuccess(s);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(String s) {
                    callback.onError(s);
                }
            });
        } catch (Exception e) {
            callback.onError(e.getMessage());
            e.printStackTrace();
        }
    }

    private void facebookShareVideo(String content,final com.belrevex.open.fastaccess.channel.callback.FacebookShareCallback callback) {
        try {
            // The content text is parsed into a Uri before it is passed to the SDK.
            HLSdk.getApi().FacebookShareVideo(Uri.parse(content), new FacebookShareCallback() {
                @Override
                public void onSuccess(String s) {
                    callback.onSuccess(s);
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onError(String s) {
                    callback.onError(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e.getMessage());
        }
    }

@Override
    public Map<String, String> getSupportLanguages(Activity activity) {
        // The language list comes from the SDK's static method and skips the base class.
        return HLSdk.getSupportLanguage(activity);
    }

    @Override
    public boolean switchLanguage(Activity activity, String key) {
        return super.switchLanguage(activity, key);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        super.onConfigurationChanged(context,newConfig);
        IHLSdk hlSdk = HLSdk.getApi();
        if(hlSdk != null){
            // The change is forwarded only when the SDK API exists; the base class always receives
            // it first.
            hlSdk.onConfigurationChanged(context,newConfig);
        }
    }
}
