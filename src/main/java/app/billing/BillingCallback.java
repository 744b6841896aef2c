/*
 * BillingManager2 reports to it: each purchase response code, the end of both detail queries, and
 * each subscription or one-time purchase.
 */
package app.billing;

/** What the billing front reports: purchase results, product details loaded, and each purchase made. */
public interface BillingCallback {
    void onBillingPurchasesResult(int billingResponseCode);

    void onBillingSubscribePurchased(String subProductId);

    void onBillingQueryItemDetailsFinished();

    void onBillingIapPurchased(String productId, String orderId);
}
