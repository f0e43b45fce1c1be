/*
 * Declares the payment half of the SDK: setup with the SDK instance and a login callback, Google,
 * generic and third-party purchases, product lookups, and forwarding of activity results and
 * teardown. Each purchase or lookup reports back only through the callback passed with it.
 */
package com.belrevex.overseas.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrevex.overseas.sdk.model.GoodsInfo;
import com.belrevex.overseas.sdk.model.ServerPayType;

import java.util.List;

public interface OverseaPay {
    void init(IHLSdk sdk, Activity activity, LoginCallback loginCallback);

    void googlePay(Activity activity, final String productID, String cporderId, PayCallback payCallBack);

    //获取商品信息
    void productInfo(Activity activity, List<String> infoList, ProductCallback productCallback);

    void pay(Activity activity, final GoodsInfo goodsInfo, boolean isSubScribe,
             PayCallback payCallBack);

    void thirdPartyPay(Activity activity, final GoodsInfo goodsInfo, String cpOrderId,
                       ServerPayType serverPayType, PayCallback payCallBack);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy(Context activity);
}
