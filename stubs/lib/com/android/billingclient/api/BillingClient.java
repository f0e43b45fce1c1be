// Stand-in for the Play Billing Library's client (not served here; the store and its billing are not
// rebuilt). It knows the products that a test or the start example registers, answers every purchase
// unpaid, and approves one only when a test's own call (approveNextPurchase) asked for it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Unlike the Play Billing Library, where startConnection must come first and results arrive
 * asynchronously, this stub starts connected and calls each listener before the method returns.
 */
public class BillingClient {
    private static final Map<String, SkuDetails> products = new LinkedHashMap<>();
    private static boolean approveNext;

    private final PurchasesUpdatedListener listener;
    private boolean connected = true;

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_DISCONNECTED = -1;
        int ITEM_UNAVAILABLE = 4;
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult result, List<SkuDetails> details);
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Puts a product on sale in the store. */
    public static synchronized void registerProduct(SkuDetails product) {
        products.put(product.getSku(), product);
    }

    /** Lets the next purchase be paid. */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public BillingResult launchBillingFlow(Activity activity, String sku, String obfuscatedAccountId) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        boolean paid;
        synchronized (BillingClient.class) {
            if (!products.containsKey(sku)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "unknown product " + sku);
            }
            paid = approveNext;
            approveNext = false;
        }
        if (paid) {
            String token = UUID.randomUUID().toString();
            String json = "{\"orderId\":\"" + obfuscatedAccountId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, "paid"),
                    Collections.singletonList(new Purchase(json, Integer.toHexString(json.hashCode()), token)));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void querySkuDetailsAsync(List<String> skus, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : skus) {
                if (products.containsKey(sku)) {
                    found.add(products.get(sku));
                }
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * Empty in this stub; the library's consumeAsync consumes the purchase and reports the result
     * to a listener.
     */
    public void consumeAsync(String purchaseToken) {
    }

    public void endConnection() {
        connected = false;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
