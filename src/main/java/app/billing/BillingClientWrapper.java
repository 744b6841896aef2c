/*
 * Wraps a Play Billing client for one activity: it connects on construction, caches product
 * details fetched by querySkuDetails, launches purchase flows from that cache and finishes each
 * completed purchase. Purchases from the flow, from queryPurchases and from queryPurchaseHistory
 * all pass through onPurchasesUpdated into processPurchase. There, subscriptions are acknowledged
 * and everything else is consumed, then the purchase is recorded, the BillingListener2 is notified
 * and a revenue event is reported. Work that needs the service goes through runWhenConnected,
 * which reconnects first when the connected flag is down. The productDetails map is also the lock
 * object for every read and write of the details cache.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import ad.PurchaseEventBuilder;
import app.ads3.DebugLog;
import app.ads3.AdjustTracker;
import app.bridge.AppState;
import util.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClientWrapper implements PurchasesUpdatedListener {
  private static String TAG = "";

  static {
    // Runs once when the class loads, so TAG is set before any instance logs with it.
    TAG = StringDecoder.decode(new byte[]{}, "");
    EMPTY = StringDecoder.decode(new byte[]{}, "");
  }

  /**
   * Initial value of connectionState, kept until the first setup result arrives.
   */
  public static final int DISCONNECTED = -1;
  private static final String EMPTY;
  private BillingClient billingClient;
  private final Activity mActivity;
  /**
   * Details keyed by sku, filled only by successful querySkuDetails responses and never removed;
   * also the lock object for the cache and for the sku-set reads in the subscription checks.
   */
  private final Map<String, SkuDetails> productDetails = new HashMap<>();
  /**
   * Purchases finished by processPurchase, added from acknowledge and consume callbacks and
   * cleared whenever a query result is replayed through handleQueryPurchasesResult.
   */
  private final Set<Purchase> ownedPurchases = new HashSet<>();
  private final BillingListener2 listener;
  /**
   * Last setup response code, read by isConnected; a service disconnect clears connected but
   * leaves this value as it was.
   */
  private int connectionState = DISCONNECTED;
  /**
   * Flag read by runWhenConnected: set when setup returns OK, cleared on disconnect.
   */
  private boolean connected;
  /**
   * Skus passed to querySkuDetails, split by the requested type; subscriptionSkus is the fallback
   * in the subscription checks when no details are cached.
   */
  private Set<String> inAppSkus = new ArraySet<>();
  private Set<String> subscriptionSkus = new ArraySet<>();
  /**
   * Created lazily by consume and never cleared.
   */
  private Set<String> consumingSkus;

  /**
   * Builds the client with pending purchases enabled and this object as its purchase listener,
   * then starts connecting at once; listener.onConnected fires only if that first setup returns
   * OK, so a failed first setup produces no callback.
   */
  public BillingClientWrapper(final Activity activity, BillingListener2 listener) {
    DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    mActivity = activity;
    this.listener = listener;
    billingClient = BillingClient.newBuilder(mActivity)
      .enablePendingPurchases()
      .setListener(this)
      .build();
    DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    startConnection(new Runnable() {
      @Override
      public void run() {
        listener.onConnected();
        DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
      }
    });
  }

  /**
   * Judged from connectionState, not the connected flag, so it stays true after a service
   * disconnect until a new setup result replaces the code.
   */
  boolean isConnected() {
    return connectionState == BillingClient.BillingResponseCode.OK;
  }

  /**
   * Each price getter returns an empty string when the sku has no cached details, for example
   * before querySkuDetails has answered.
   */
  public String getProductPrice(String sku) {
    synchronized (productDetails) {
      if (productDetails.containsKey(sku)) {
        SkuDetails skuDetails = productDetails.get(sku);
        if (skuDetails != null) {
          return skuDetails.getPrice();
        }
      }
      return "";
    }
  }

  public String getProductOriginalPrice(String sku) {
    synchronized (productDetails) {
      if (productDetails.containsKey(sku)) {
        SkuDetails skuDetails = productDetails.get(sku);
        if (skuDetails != null) {
          return skuDetails.getOriginalPrice();
        }
      }
      return "";
    }
  }

  /**
   * Returns null when the sku is not cached.
   */
  public SkuDetails getProductDetails(String sku) {
    synchronized (productDetails) {
      if (productDetails.containsKey(sku)) {
        return productDetails.get(sku);
      }
      return null;
    }
  }

  /**
   * Price in micros, for example 1990000 for a price of 1.99; 0 when no details are cached.
   */
  public long getProductPriceMicros(String sku) {
    synchronized (productDetails) {
      if (productDetails.containsKey(sku)) {
        SkuDetails skuDetails = productDetails.get(sku);
        if (skuDetails != null) {
          return skuDetails.getPriceAmountMicros();
        }
      }
      return 0L;
    }
  }

  public String getProductCurrency(String sku) {
    synchronized (productDetails) {
      if (productDetails.containsKey(sku)) {
        SkuDetails skuDetails = productDetails.get(sku);
        if (skuDetails != null) {
          return skuDetails.getPriceCurrencyCode();
        }
      }
      return "";
    }
  }

  /**
   * Called by the billing client after a purchase flow and by handleQueryPurchasesResult for
   * replayed queries; the listener sees the response code before any purchase in the list is
   * processed.
   */
  @Override
  public void onPurchasesUpdated(BillingResult responseCode, @Nullable List<Purchase> purchases) {
    int response = responseCode.getResponseCode();
    listener.onResponseCode(response);
    // An OK result with a null list does nothing further.
    if (response == BillingClient.BillingResponseCode.OK && purchases != null) {
      for (Purchase purchase : purchases) {
        processPurchase(purchase);
      }
    } else if (response == BillingClient.BillingResponseCode.USER_CANCELED) {
      DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
      Toast.makeText(mActivity, StringDecoder.decode(new byte[]{}, ""), Toast.LENGTH_SHORT).show();
    } else {
      DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + response + responseCode.getDebugMessage());
    }
  }

  /**
   * Starts the purchase flow for a cached sku with no account or profile ids and returns whether
   * the flow launched.
   */
  public boolean isSkuPurchased(String sku) {
    return launchPurchaseFlowForSku(sku, "", "");
  }

  public boolean launchPurchaseFlowForSku(String sku, String id, String name) {
    // The lock is held while the flow launches; a sku whose details have not arrived yet returns
    // false without contacting the client.
    synchronized (productDetails) {
      if (!productDetails.containsKey(sku)) {
        return false;
      }
      return startBillingFlow(productDetails.get(sku), id, name);
    }
  }

  public boolean launchPurchaseFlow(SkuDetails skuDetails) {
    return startBillingFlow(skuDetails, "", "");
  }

  /**
   * Returns false without launching when the last setup result was not OK; true means only that
   * the flow opened, while its outcome arrives later in onPurchasesUpdated.
   */
  public boolean startBillingFlow(SkuDetails skuDetails, String id, String name) {
    if (!isConnected()) {
      return false;
    }
    Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + id + StringDecoder.decode(new byte[]{}, "") + name);
    BillingFlowParams purchaseParams;
    // Both ids are attached only when both are non-empty; if either is empty, neither is sent.
    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
      purchaseParams = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .setObfuscatedAccountId(id)
        .setObfuscatedProfileId(name)
        .build();
    } else {
      purchaseParams = BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .build();
    }
    BillingResult responseCode = billingClient.launchBillingFlow(mActivity, purchaseParams);
    if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      return true;
    }
    return false;
  }

  public Context getContext() { return mActivity; }

  /**
   * Ends the connection and drops the client only when it reports ready; a client that is not
   * ready is kept.
   */
  public void destroy() {
    DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    if (billingClient != null && billingClient.isReady()) {
      billingClient.endConnection();
      billingClient = null;
    }
  }

  /**
   * Records the skus by type, then queries details once connected; OK responses are cached before
   * the caller's callback, which runs for every response, failures included, with the list as
   * received.
   */
  public void querySkuDetails(final String skuType, final List<String> skus, final SkuDetailsResponseListener callback) {
    // Requests matching this decoded type go into inAppSkus; every other type counts as a
    // subscription request.
    if (TextUtils.equals(StringDecoder.decode(new byte[]{}, ""), skuType)) {
      inAppSkus.addAll(skus);
    } else {
      subscriptionSkus.addAll(skus);
    }

    // If setup fails during a reconnect, this runnable never runs and callback is never called.
    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skus).setType(skuType);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
          @Override
          public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetailsList) {
            if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
              if (skuDetailsList != null) {
                synchronized (productDetails) {
                  for (SkuDetails sku : skuDetailsList) {
                    DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + sku);
                    productDetails.put(sku.getSku(), sku);
                  }
                }
              }
            }

            callback.onSkuDetailsResponse(responseCode, skuDetailsList);
          }
        });
      }
    });
  }

  public void consume(String sku, final String base64) {
    // Each value is consumed at most once per instance
    if (consumingSkus == null) {
      consumingSkus = new HashSet<>();
    } else if (consumingSkus.contains(sku)) {
      DebugLog.v(TAG, StringDecoder.decode(new byte[]{}, ""));
      return;
    }

    // The sku is marked before the request is sent, so a consume that fails or never starts still
    // blocks later calls for it.
    consumingSkus.add(sku);
    final ConsumeResponseListener listener = new ConsumeResponseListener() {
      @Override
      public void onConsumeResponse(BillingResult responseCode, String purchaseToken) {
        BillingClientWrapper.this.listener.onConsumeResponse(purchaseToken, responseCode.getResponseCode());
      }
    };

    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        ConsumeParams.Builder params = ConsumeParams.newBuilder();
        params.setPurchaseToken(sku);
        billingClient.consumeAsync(params.build(), listener);
      }
    });
  }


  /**
   * Returns the last setup response code, or DISCONNECTED before any setup has finished.
   */
  public int getConnectionState() {
    return connectionState;
  }

  /**
   * Everything here is keyed by the first sku of the purchase; purchases in any state other than
   * PURCHASED return right after the first log line.
   */
  private void processPurchase(final Purchase purchase) {
    PurchaseEventBuilder params = new PurchaseEventBuilder();
    params.eventType = BillingState.billingTag;
    params.sku = purchase.getSkus().get(0);

    DebugLog.d(TAG, String.format(StringDecoder.decode(new byte[]{}, ""),
      purchase.getOrderId(), purchase.getPurchaseState(), purchase.getPurchaseToken()));
    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
      return;
    }

    // Subscriptions are acknowledged and stay owned; other products are consumed so they can be
    // bought again.
    if (isSubscriptionPurchase(purchase)) {
      AcknowledgePurchaseParams acParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
      billingClient.acknowledgePurchase(acParams, new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult result) {
          ownedPurchases.add(purchase);
          listener.onPurchaseProcessed(purchase);

          DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getPurchaseToken());
          // An event is reported only when the order id is non-empty.
          if (purchase != null && !TextUtils.isEmpty(purchase.getOrderId())) {
            reportPurchaseEvent(purchase, StringDecoder.decode(new byte[]{}, ""));
          }
        }
      });
    } else {
      ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
      billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult result, String purchaseToken) {
          // Only a successful consume records the purchase and notifies the listener.
          if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            ownedPurchases.add(purchase);
            listener.onPurchaseProcessed(purchase);

            DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + purchase.getPurchaseToken());
            reportPurchaseEvent( purchase, StringDecoder.decode(new byte[]{}, ""));
          }
        }
      });
    }

    // Logged right after the request is sent, before either callback has run.
    DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + purchase + StringDecoder.decode(new byte[]{}, "") + purchase.getSignature() + purchase.getOriginalJson());
  }

  /**
   * Cached details decide when present; otherwise the first sku counts as a subscription if
   * querySkuDetails recorded it as one or it starts with a decoded prefix.
   */
  public boolean isSubscriptionPurchase(final Purchase purchase) {
    synchronized (productDetails) {
      if (productDetails.containsKey(purchase.getSkus().get(0))) {
        return TextUtils.equals(productDetails.get(purchase.getSkus().get(0)).getType(), StringDecoder.decode(new byte[]{}, ""));
      }

      if (subscriptionSkus.contains(purchase.getSkus().get(0)) || purchase.getSkus().get(0).startsWith(StringDecoder.decode(new byte[]{}, ""))) {
        return true;
      }

      return false;
    }
  }

  /**
   * Same rule as isSubscriptionPurchase, applied to a bare sku.
   */
  public boolean isSubscriptionSku(String sku) {
    synchronized (productDetails) {
      if (productDetails.containsKey(sku)) {
        return TextUtils.equals(productDetails.get(sku).getType(), StringDecoder.decode(new byte[]{}, ""));
      }

      if (subscriptionSkus.contains(sku) || sku.startsWith(StringDecoder.decode(new byte[]{}, ""))) {
        return true;
      }
      return false;
    }
  }

  /**
   * Rejects a failed query or a destroyed client; otherwise clears ownedPurchases and replays the
   * list through onPurchasesUpdated with a built OK result, so the listener receives OK and each
   * returned purchase goes through processPurchase again.
   */
  private void handleQueryPurchasesResult(Purchase.PurchasesResult result) {
    if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
      DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + result.getResponseCode() + StringDecoder.decode(new byte[]{}, ""));
      return;
    }

    DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, ""));
    ownedPurchases.clear();
    BillingResult.Builder responseBuilder = BillingResult.newBuilder();
    responseBuilder.setResponseCode(BillingClient.BillingResponseCode.OK);
    onPurchasesUpdated(responseBuilder.build(), result.getPurchasesList());
  }

  /**
   * Asks the client whether a decoded feature is supported, returns true only for OK and logs any
   * other code; no purchases are fetched here.
   */
  public boolean queryPurchasesSync() {
    BillingResult resp = billingClient.isFeatureSupported(StringDecoder.decode(new byte[]{}, ""));
    if (resp.getResponseCode() != BillingClient.BillingResponseCode.OK) {
      DebugLog.d(TAG, StringDecoder.decode(new byte[]{}, "") + resp.getResponseCode());
    }

    if (resp.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      return true;
    }

    return false;
  }

  /**
   * Fetches owned purchases of two decoded types once connected, merging the second into the first
   * result's list when the feature check passes and that query succeeds; the merged list is judged
   * by the first query's response code, so if it failed, the second query's purchases are dropped
   * too.
   */
  public void queryPurchases() {
    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        // begin times both queries; the second timing log shows the total since begin, not the
        // second query alone.
        long begin = System.currentTimeMillis();
        Purchase.PurchasesResult inAppResult = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
        DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") +
          (System.currentTimeMillis() - begin) + StringDecoder.decode(new byte[]{}, ""));
        if (queryPurchasesSync()) {
          Purchase.PurchasesResult result = billingClient.queryPurchases(StringDecoder.decode(new byte[]{}, ""));
          DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") +
            (System.currentTimeMillis() - begin) + StringDecoder.decode(new byte[]{}, ""));
          DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") +
            result.getResponseCode() + StringDecoder.decode(new byte[]{}, "") + result.getPurchasesList().size());
          if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            DebugLog.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
          } else {
            inAppResult.getPurchasesList().addAll(result.getPurchasesList());
          }
        } else {
          if (inAppResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            DebugLog.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
          } else {
            DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + inAppResult.getResponseCode());
          }
        }
        handleQueryPurchasesResult(inAppResult);
      }
    });
  }

  public interface ResultCallback {
    void onResultCode(int responseCode);
  }

  public interface BillingListener2 {
    void onConnected();

    void onResponseCode(int responseCode);

    void onConsumeResponse(String purchaseToken, int responseCode);

    void onPurchaseProcessed(Purchase purchase);
  }

  /**
   * Loads purchase history for the given type once connected, builds a Purchase from each record's
   * JSON and signature, and feeds the list through handleQueryPurchasesResult, which clears
   * ownedPurchases first.
   */
  public void queryPurchaseHistory(final String skuType) {

    runWhenConnected(new Runnable() {
      @Override
      public void run() {
        // For this decoded type, the history query runs only when queryPurchasesSync reports the
        // feature as supported.
        if (skuType.equals(StringDecoder.decode(new byte[]{}, ""))) {
          if (!queryPurchasesSync()) {
            return;
          }
        }

        billingClient.queryPurchaseHistoryAsync(skuType, new PurchaseHistoryResponseListener() {
          @Override
          public void onPurchaseHistoryResponse(BillingResult billingResult,
                        List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
            // Any exception, such as a record that fails to parse into a Purchase, is printed and
            // the whole batch is dropped.
            try {
              if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                List<Purchase> purchaseList = new ArrayList<>();
                for (PurchaseHistoryRecord purchasesHistory : purchaseHistoryRecordList) {
                  purchaseList.add(new Purchase(purchasesHistory.getOriginalJson(), purchasesHistory.getSignature()));
                }
                Purchase.PurchasesResult result = new Purchase.PurchasesResult(billingResult, purchaseList);
                DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + billingResult + StringDecoder.decode(new byte[]{}, "") + result.getPurchasesList());
                handleQueryPurchasesResult(result);
              } else {
                Log.d(StringDecoder.decode(new byte[]{}, ""), String.format(StringDecoder.decode(new byte[]{}, ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }

  /**
   * Each call registers a new state listener; onReady runs only when setup returns OK, and it runs
   * before connectionState is updated, so isConnected inside it still reflects the previous
   * result.
   */
  public void startConnection(final Runnable onReady) {
    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult result) {
        int responseCode = result.getResponseCode();
        DebugLog.d(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + responseCode);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
          connected = true;

          if (onReady != null) {
            onReady.run();
          }
        }
        connectionState = responseCode;
      }

      @Override
      public void onBillingServiceDisconnected() {
        connected = false;
      }
    });
  }

  /**
   * Runs the callback at once when the flag is set; otherwise starts a fresh connection and defers
   * it to that setup, dropping it if setup fails, and each call made while disconnected starts its
   * own connection.
   */
  private void runWhenConnected(Runnable callback) {
    if (connected) {
      callback.run();
    } else {
      startConnection(callback);
    }
  }

  /**
   * Needs cached details for the first sku, or nothing is reported; the event name starts as one
   * decoded value and switches to another when purchaseToken matches a decoded string.
   */
  private void reportPurchaseEvent(Purchase purchase, String purchaseToken) {
    if (purchase == null) {
      return;
    }
    SkuDetails skuDetails = getProductDetails(purchase.getSkus().get(0));
    if (skuDetails == null) {
      return;
    }
    String oriEvent = StringDecoder.decode(new byte[]{}, "");
    if (TextUtils.equals(purchaseToken, StringDecoder.decode(new byte[]{}, ""))) {
      oriEvent = StringDecoder.decode(new byte[]{}, "");
    }
    // Converts micros to a decimal amount: 4990000 micros gives 4.99.
    double value = (double) skuDetails.getPriceAmountMicros() / 1000000;
    String currency = skuDetails.getPriceCurrencyCode();
    String orderId = purchase.getOrderId();


    // A tracker failure is printed and does not stop the reflective call below.
    try {
      AdjustTracker.trackMappedEvent(oriEvent, value, currency, orderId);
    } catch (Exception e) {
      e.printStackTrace();
    }


    // Static reporting method looked up by reflection; failures are only logged
    try {
      Class cls = Class.forName(StringDecoder.decode(new byte[]{}, ""));
      Method method = cls.getMethod(StringDecoder.decode(new byte[]{}, ""), Context.class, String.class, String.class);
      // Called statically with the application context of AppState.currentActivity, the event name
      // and one string built from display price, currency and micros; a null current activity ends
      // in the generic catch.
      method.invoke(null, AppState.currentActivity.getApplicationContext(), oriEvent, skuDetails.getPrice() + StringDecoder.decode(new byte[]{}, "") + currency + StringDecoder.decode(new byte[]{}, "") + skuDetails.getPriceAmountMicros());
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }catch (Exception e) {
      e.printStackTrace();
    }
  }
}
