/*
 * Routes an app's purchase requests to one of three paths: the Google Pay helper for store
 * purchases and product lookups, PayActivity for wallet or cash-card screens, or a
 * server-registered order opened in a web view. Both pay and thirdPartyPay fill the shared
 * OrderInfo singleton from the goods, so each order's fields overwrite the previous one's. The
 * Google Pay helper is released in onDestroy and rebuilt on demand by googlePay or productInfo.
 * onActivityResult forwards results to the helper only while it exists.
 */
package com.belrevex.overseas.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belrevex.overseas.sdk.HLSdk;
import com.belrevex.overseas.sdk.activity.PayActivity;
import com.belrevex.overseas.sdk.activity.WebViewPurchaseActitivy;
import com.belrevex.overseas.sdk.api.IHLSdk;
import com.belrevex.overseas.sdk.api.LoginCallback;
import com.belrevex.overseas.sdk.api.OverseaPay;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.BuildPackageInfo;
import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.ServerPayType;
import com.belrevex.overseas.sdk.module.googlepay.GooglePay;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;
import com.belrevex.overseas.sdk.util.Util;

import java.util.List;
import java.util.Map;

public class OverseaPayImp implements OverseaPay {
    private final Activity activity;
    private final IHLSdk sdk;
    /**
     * Process-wide single instance; it keeps the activity and SDK given when it was first created.
     */
    private static OverseaPayImp imp;
    private GooglePay googlePay;
    private LoginCallback loginCallback;

    private OverseaPayImp(Activity activity, IHLSdk sdk) {
        this.sdk = sdk;
        this.activity = activity;
        googlePay = new GooglePay();
    }

    /**
     * Creates the instance on the first call only; later calls return that instance and ignore
     * their activity and sdk arguments.
     */
    public static OverseaPayImp getInstance(Activity activity, IHLSdk sdk) {
        if (imp == null) {
            imp = new OverseaPayImp(activity, sdk);
        }
        return imp;
    }

    @Override
    public void init(IHLSdk sdk, Activity activity, LoginCallback loginCallback) {
        // Only the callback is kept; the sdk and activity passed here do not replace the ones
        // given to getInstance.
        this.loginCallback = loginCallback;
    }

    @Override
    public void googlePay(Activity activity, String itemId, String callBackInfo, PayCallback payCallback) {
        // onDestroy released the helper; a pay after it, from a new activity, makes a new one.
        if (googlePay == null) {
            googlePay = new GooglePay();
        }
        googlePay.process(activity, itemId, callBackInfo, payCallback);
    }

    @Override
    public void pay(Activity activity, final GoodsInfo goodsInfo, boolean useThirdPay, PayCallback payCallback) {
        // Static hand-off: PayActivity reads the callback from this field, so it must be set
        // before the activity starts, and a second pay replaces the first one's callback.
        PayActivity.payCallback = payCallback;
        Intent intent = new Intent(activity, PayActivity.class);
        Bundle bundle = new Bundle();
        // Tells PayActivity whether the calling activity is in landscape.
        bundle.putBoolean("landscape", activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        OrderInfo orderInfo = OrderInfo.getInstance();
        // A callback URL is overwritten only when the goods supply one; otherwise an earlier
        // order's URL stays in the shared OrderInfo.
        if (!TextUtils.isEmpty(goodsInfo.getCallbackUrl())) {
            orderInfo.setCallbackUrl(goodsInfo.getCallbackUrl());
        }
        // The ext info doubles as the order id until a server assigns one.
        orderInfo.setOrderId(goodsInfo.getExtInfo());
        orderInfo.setItemId(goodsInfo.getItemId());
        orderInfo.setItemName(goodsInfo.getItemName());
        orderInfo.setItemAmount(goodsInfo.getItemAmount());
        orderInfo.setCurrencyCode(goodsInfo.getCurrencyCode());
        orderInfo.setExtInfo(goodsInfo.getExtInfo());
        // The isSandBox entry must be an integer string; a missing or non-numeric value makes
        // Integer.valueOf throw NumberFormatException.
        orderInfo.setSanbox(Integer.valueOf(BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox")));
        orderInfo.setChannelId(BuildPackageInfo.getInstance().getChannelId());
        // Zone and server fall back to the SDK-wide values when the goods leave them empty.
        orderInfo.setZoneId((TextUtils.isEmpty(goodsInfo.getZoneId())? HLSdk.getZoneId(): goodsInfo.getZoneId()));
        orderInfo.setServerId((TextUtils.isEmpty(goodsInfo.getServerId())? HLSdk.getServerId():goodsInfo.getServerId()));
        orderInfo.setPayType(goodsInfo.getPayType());
        // A switch on a String throws NullPointerException if the pay type is null; any type other
        // than wallet or cashcard starts PayActivity with no model extra.
        switch (orderInfo.getPayType()) {
            case "wallet":
                bundle.putString("payActivityModel", PayActivity.PAYACTIVITY_MODEL_WALLET);
                break;
            case "cashcard":
                bundle.putString("payActivityModel", PayActivity.PAYACTIVITY_MODEL_CASHCARD);
                break;
            default:
        }
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void thirdPartyPay(final Activity activity, final GoodsInfo goodsInfo, String payChannel, ServerPayType payType, final PayCallback mPayCallback) {
        // Fills the same shared order as pay, adding the channel and the server pay type's string,
        // then registers the order with the server before any purchase UI is shown.
        OrderInfo orderInfo = OrderInfo.getInstance();
        if (!TextUtils.isEmpty(goodsInfo.getCallbackUrl())) {
            orderInfo.setCallbackUrl(goodsInfo.getCallbackUrl());
        }
        orderInfo.setOrderId(goodsInfo.getExtInfo());
        orderInfo.setItemId(goodsInfo.getItemId());
        orderInfo.setItemName(goodsInfo.getItemName());
        orderInfo.setItemAmount(goodsInfo.getItemAmount());
        orderInfo.setCurrencyCode(goodsInfo.getCurrencyCode());
        orderInfo.setExtInfo(goodsInfo.getExtInfo());
        orderInfo.setSanbox(Integer.valueOf(BuildPackageInfo.getInstance().getThirdInfo().get("isSandBox")));
        orderInfo.setChannelId(BuildPackageInfo.getInstance().getChannelId());
        orderInfo.setZoneId((TextUtils.isEmpty(goodsInfo.getZoneId())? HLSdk.getZoneId(): goodsInfo.getZoneId()));
        orderInfo.setServerId((TextUtils.isEmpty(goodsInfo.getServerId())? HLSdk.getServerId():goodsInfo.getServerId()));
        orderInfo.setChannel(payChannel);
        orderInfo.setPayType(payType.getType());
        if (!TextUtils.isEmpty(goodsInfo.getCallbackUrl())) {
            orderInfo.setCallbackUrl(goodsInfo.getCallbackUrl());
        }
        BelrevexHttpMethods.getInstance().payOrderRegist(activity, orderInfo, new ObserverOnNextAndErrorListener<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> stringStringMap) {
                // A reply with no orderId is treated as a failure and handed to onError, so the
                // callback receives the generic registration-failure message.
                String order = stringStringMap.get("orderId");
                if (TextUtils.isEmpty(order)) {
                    onError(new BelrevexException(-1, new RuntimeException("order invalidation , Please Try Again")));
                } else {
                    if (stringStringMap != null && stringStringMap.containsKey("purchaseUrl")) {
                        String purchaseUrl = stringStringMap.get("purchaseUrl");
                        // The web view is started for a result with its request code, so the
                        // outcome returns through the calling activity's onActivityResult.
                        Intent intent = new Intent(activity, WebViewPurchaseActitivy.class);
                        intent.putExtra("purchaseUrl", purchaseUrl);
                        activity.startActivityForResult(intent, WebViewPurchaseActitivy.request_purchase_code);
                    } else {
                        // Without a callback this returns before the server's order id is stored.
                        if (mPayCallback == null) {
                            Log.i("BelrevexPAY", "支付回调接口为空，请检查回调");
                            return;
                        }
                        mPayCallback.onFail("No purchase url");
                    }
                    // Replaces the ext-info order id with the id the server registered.
                    OrderInfo.getInstance().setOrderId(order);
                    Util.logMap(stringStringMap);
                }
            }

            @Override
            public void onError(BelrevexException e) {
                // Also reached from onNext when the reply has no order id.
                Log.i("payOrderRegist", "BelrevexException == " + e.toString());
                if (mPayCallback == null) {
                    Log.i("BelrevexPAY", "支付回调接口为空，请检查回调");
                } else {
                    mPayCallback.onFail("Order regist fail.");
                }
            }
        });
    }

    @Override
    public void productInfo(Activity activity, List<String> itemIds, ProductCallback productCallback) {
        // onDestroy released the helper; a query after it makes a new one.
        if (googlePay == null) {
            googlePay = new GooglePay();
        }
        googlePay.getProductInfo(activity, itemIds, productCallback);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // After onDestroy the helper is null, so results that arrive then are dropped.
        if (googlePay != null) {
            LogUtil.print("googlePay != null");
            googlePay.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy(Context context) {
        // Releases the Google Pay helper and drops the reference, so this instance handles no
        // results until a pay or a product query makes a new one.
        if (googlePay != null) {
            googlePay.onDestroy();
            googlePay = null;
        }
    }


}
