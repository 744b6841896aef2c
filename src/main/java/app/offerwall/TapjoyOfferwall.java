/*
 * Wraps the Tapjoy offerwall. The constructor connects the SDK with the Tapjoy app key and with
 * connect flags that carry the user id. Once the SDK is connected, showOfferwall shows the loading
 * dialog and requests a placement, and a successful request shows its content at once. The dialog
 * is dismissed when the content shows, the request fails or the content is dismissed. After
 * dismissal, the code registers an earned-currency listener and asks for the currency balance.
 */
package app.offerwall;

import android.app.Activity;

import com.mivivan.blocks.colorful.resixlink.GameConfig;
import com.mivivan.blocks.colorful.resixlink.ServerConfig;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJEarnedCurrencyListener;
import com.tapjoy.TJError;
import com.tapjoy.TJGetCurrencyBalanceListener;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

import util.StringDecoder;

public class TapjoyOfferwall extends BaseOfferwall {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public TapjoyOfferwall(Activity activity) {
        super(activity);

        // Two flags are passed; the second one carries the same user id that is also set directly
        // below.
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        connectFlags.put(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
        connectFlags.put(StringDecoder.decode(new byte[]{}, ""), GameConfig.userId);
        Tapjoy.setUserID(GameConfig.userId);
        // Connects through the Application rather than the Activity, and the connection finishes
        // asynchronously.
        Tapjoy.connect(activity.getApplication(), ServerConfig.tapjoyAppKey, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {

            }

            @Override
            public void onConnectFailure() {

            }
        });
    }

    @Override
    public void showOfferwall(){
        super.showOfferwall();
        // Before the connection succeeds, the call returns without showing a dialog or requesting
        // anything.
        if (Tapjoy.isConnected()) {
            Tapjoy.setUserID(GameConfig.userId);
            showLoading();
            requestPlacement();
        }
    }

    private void requestPlacement() {
        // A new placement and listener are created on each showOfferwall call, so every showing
        // makes a fresh request.
        TJPlacement  videoPlacement = Tapjoy.getPlacement(StringDecoder.decode(new byte[]{}, ""), new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                // Content is shown as soon as the request succeeds, without waiting for
                // onContentReady.
                tjPlacement.showContent();
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                hideLoading();
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {

            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                // The dialog stays up from showLoading until the wall actually appears.
                hideLoading();
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                hideLoading();
                // Runs after each dismissal, so the currency listener and the balance query are
                // set up again every time the wall closes.
                Tapjoy.setEarnedCurrencyListener(new TJEarnedCurrencyListener() {
                    @Override
                    public void onEarnedCurrency(String currencyName, int amount) {

                    }
                });
                Tapjoy.getCurrencyBalance(new TJGetCurrencyBalanceListener() {
                    @Override
                    public void onGetCurrencyBalanceResponse(String currencyName, int balance) {

                    }

                    @Override
                    public void onGetCurrencyBalanceResponseFailure(String error) {

                    }
                });
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {

            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {

            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {

            }
        });
        // Starts the asynchronous request, whose outcome arrives in the listener above.
        videoPlacement.requestContent();
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }
}
