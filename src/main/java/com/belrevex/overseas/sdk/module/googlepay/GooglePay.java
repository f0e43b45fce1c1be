/*
 * Runs a Google Play purchase in steps: process registers the order with the charge server, then
 * starts the billing flow for the returned orderId. Play answers through onPurchasesUpdated. There
 * each purchase goes to googleSurePay for a server check, and only after that is it consumed and
 * success reported. State flows between these calls through the fields: process stores the
 * activity, callback and orderId that onPurchasesUpdated later uses, so a purchase update is
 * always matched to the latest process call. getProductInfo reads prices through the same lazily
 * built client, and onDestroy closes it.
 */
package com.belrevex.overseas.sdk.module.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.belrevex.overseas.sdk.api.PayCallback;
import com.belrevex.overseas.sdk.api.ProductCallback;
import com.belrevex.overseas.sdk.model.OrderInfo;
import com.belrevex.overseas.sdk.model.PayProduct;
import com.belrevex.overseas.sdk.service.BelrevexException;
import com.belrevex.overseas.sdk.service.BelrevexHttpMethods;
import com.belrevex.overseas.sdk.service.base.ObserverOnNextAndErrorListener;
import com.belrevex.overseas.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Pays through Google Play: the order is registered with the charge server, bought through Play
 * Billing, checked by the server (google_consume) and consumed; then the pay callback is answered.
 */
public class GooglePay implements PurchasesUpdatedListener {
    /**
     * Built on first use by client() and cleared by onDestroy, so the next call after onDestroy
     * builds a fresh client.
     */
    private BillingClient billingClient;
    private Activity activity;
    /**
     * Overwritten by every process call; onPurchasesUpdated sends whichever value is current with
     * each purchase.
     */
    private String orderId;
    private PayCallback payCallback;

    /**
     * While a client exists, the activity it was built with is kept; later activities only matter
     * after onDestroy.
     */
    private BillingClient client(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(this).build();
        }
        return billingClient;
    }

    public void process(final Activity activity, final String itemId, String callBackInfo, final PayCallback payCallback) {
        this.activity = activity;
        this.payCallback = payCallback;
        OrderInfo orderInfo = OrderInfo.getInstance();
        orderInfo.setChannel("google");
        orderInfo.setItemId(itemId);
        // The order must exist on the server before Play is asked to charge, because the purchase
        // is later checked against this orderId.
        BelrevexHttpMethods.getInstance().payOrderRegist(activity, orderInfo, new ObserverOnNextAndErrorListener<Map<String, String>>() {
            @Override
            public void onNext(Map<String, String> result) {
                orderId = result.get("orderId");
                // A missing or empty orderId ends the payment here, without starting any billing
                // flow.
                if (TextUtils.isEmpty(orderId)) {
                    payCallback.onFail("Order regist fail.");
                    return;
                }
                BillingResult launch = client(activity).launchBillingFlow(activity, itemId, orderId);
                // A non-OK launch fails at once; an OK launch only means the flow started, and the
                // outcome arrives in onPurchasesUpdated.
                if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    payCallback.onFail(launch.getDebugMessage());
                }
            }

            @Override
            public void onError(BelrevexException e) {
                payCallback.onFail("Order regist fail.");
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A non-OK code, a null list and an empty list all end as a failure carrying Play's debug
        // message.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null || purchases.isEmpty()) {
            payCallback.onFail(result.getDebugMessage());
            return;
        }
        for (final Purchase purchase : purchases) {
            // Each purchase is checked separately with its original JSON and signature, so two
            // purchases trigger two server calls and two callback answers.
            BelrevexHttpMethods.getInstance().googleSurePay(activity, "google", orderId, purchase.getOriginalJson(),
                    purchase.getSignature(), new ObserverOnNextAndErrorListener<String>() {
                        @Override
                        public void onNext(String msg) {
                            // Consumption starts only after the server accepts the purchase, and
                            // success is reported without waiting for it to finish; a rejected
                            // purchase stays unconsumed.
                            billingClient.consumeAsync(purchase.getPurchaseToken());
                            payCallback.onSuccess();
                        }

                        @Override
                        public void onError(BelrevexException e) {
                            payCallback.onFail(e.getMessage());
                        }
                    });
        }
    }

    /**
     * Asks the store for the products and answers with their prices: price in micros, the price
     * tag shown to players and the currency.
     */
    public void getProductInfo(Activity activity, List<String> itemIds, final ProductCallback productCallback) {
        client(activity).querySkuDetailsAsync(itemIds, new BillingClient.SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details) {
                // A non-OK result fails the whole query; no partial product list is returned.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    productCallback.onFail(result.getDebugMessage());
                    return;
                }
                List<PayProduct> products = new ArrayList<>();
                for (SkuDetails sku : details) {
                    // The micros value is written as a string, so a price of 0.99 becomes
                    // "990000"; getPrice gives the formatted tag for display.
                    products.add(new PayProduct(sku.getSku(), String.valueOf(sku.getPriceAmountMicros()), sku.getPrice(),
                            sku.getPriceCurrencyCode()));
                }
                productCallback.onProductInfo(products);
            }
        });
    }

    /** Play Billing answers through its listener; nothing comes back as an activity result. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.print("GooglePay onActivityResult " + requestCode + "/" + resultCode);
    }

    public void onDestroy() {
        // Ends the Play connection and drops the client, so a later purchase or query reconnects
        // through client().
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }
}
