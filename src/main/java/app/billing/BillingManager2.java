/*
 * Turns the events of one BillingClientWrapper into BillingCallback calls behind static methods.
 * init must run first: until then, and after release, every other call does nothing or returns ""
 * or 0. Response codes pass straight through, and each processed purchase is reported as a
 * subscription or a one-time product by its first SKU. The two SKU detail queries report a single
 * finish between them, and the id saved by onLoginSuccess goes along when a purchase flow starts.
 */
package app.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Arrays;
import java.util.List;

import app.ads3.DebugLog;

/**
 * The static billing front that AppsFlyerLib calls: it owns one BillingClientWrapper, made by init, and
 * reports to the BillingCallback given there.
 */
public class BillingManager2 {
    private static final String TAG = "BillingManager2";
    /**
     * Null before init and after release; every public method except init checks it before use.
     */
    private static BillingClientWrapper billingClient;
    /**
     * Replaced by each init; the listener reads this static field when an event arrives, not when
     * the listener was made, so a later init also redirects events that an older wrapper still
     * sends.
     */
    private static BillingCallback callback;
    /**
     * Starts empty, so a purchase started before onLoginSuccess passes "" as both ids.
     */
    private static String userId = "";

    public static void init(Activity activity, BillingCallback billingCallback) {
        callback = billingCallback;
        // The new wrapper replaces any earlier one without destroying it; call release first when
        // initialising again.
        billingClient = new BillingClientWrapper(activity, new BillingClientWrapper.BillingListener2() {
            @Override
            public void onConnected() {
                DebugLog.d(TAG, "connected");
            }

            @Override
            public void onResponseCode(int responseCode) {
                callback.onBillingPurchasesResult(responseCode);
            }

            @Override
            public void onConsumeResponse(String purchaseToken, int responseCode) {
                DebugLog.d(TAG, "consumed " + responseCode);
            }

            @Override
            public void onPurchaseProcessed(Purchase purchase) {
                // Only the first SKU is reported, even when the purchase lists more. The wrapper
                // decides which kind the purchase is, and subscriptions reach the callback without
                // an order id.
                String sku = purchase.getSkus().get(0);
                if (billingClient.isSubscriptionPurchase(purchase)) {
                    callback.onBillingSubscribePurchased(sku);
                } else {
                    callback.onBillingIapPurchased(sku, purchase.getOrderId());
                }
            }
        });
    }

    /**
     * Queries owned purchases again on every resume; activity is not used.
     */
    public static void onResume(Activity activity) {
        if (billingClient != null) {
            billingClient.queryPurchases();
        }
    }

    /**
     * After this, isBillingInitSuccess is false and every call is a no-op until init runs again;
     * activity is not used.
     */
    public static void release(Activity activity) {
        if (billingClient != null) {
            billingClient.destroy();
            billingClient = null;
        }
    }

    public static void onLoginSuccess(String id) {
        userId = id;
    }

    public static void queryPurchaseHistory() {
        if (billingClient != null) {
            // One-time product history is requested first, then subscription history.
            billingClient.queryPurchaseHistory(BillingClient.SkuType.INAPP);
            billingClient.queryPurchaseHistory(BillingClient.SkuType.SUBS);
        }
    }

    public static void queryProductDetails(String[] inAppSkus, String[] subSkus) {
        if (billingClient == null) {
            return;
        }
        // A one-element array lets the anonymous listener count down a captured local. Both
        // queries share this listener, and the finish is reported only when the second answer
        // arrives, whatever either result says: 2 becomes 1 after the first answer, 0 after the
        // second. The detail lists are ignored here.
        final int[] pending = {2};
        SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (--pending[0] == 0) {
                    callback.onBillingQueryItemDetailsFinished();
                }
            }
        };
        billingClient.querySkuDetails(BillingClient.SkuType.INAPP, Arrays.asList(inAppSkus), listener);
        billingClient.querySkuDetails(BillingClient.SkuType.SUBS, Arrays.asList(subSkus), listener);
    }

    public static boolean isBillingInitSuccess() {
        return billingClient != null && billingClient.isConnected();
    }

    public static void launchBillingFlow(String id) {
        // The saved user id fills both account-id arguments. A false return from the wrapper, or
        // no wrapper at all, is only logged; the callback hears nothing.
        if (billingClient == null || !billingClient.launchPurchaseFlowForSku(id, userId, userId)) {
            DebugLog.d(TAG, "purchase flow not started for " + id);
        }
    }

    public static String getProductPrice(String id) {
        // The price getters give "" or 0 without a wrapper; otherwise the wrapper's value is
        // passed on as is.
        return billingClient == null ? "" : billingClient.getProductPrice(id);
    }

    public static String getProductOriginalPrice(String id) {
        return billingClient == null ? "" : billingClient.getProductOriginalPrice(id);
    }

    public static long getPriceAmountMicros(String id) {
        return billingClient == null ? 0L : billingClient.getProductPriceMicros(id);
    }

    public static String getPriceCurrencyCode(String id) {
        return billingClient == null ? "" : billingClient.getProductCurrency(id);
    }
}
