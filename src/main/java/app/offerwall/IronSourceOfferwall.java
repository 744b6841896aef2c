/*
 * Wraps the IronSource offerwall. The constructor turns on network-state tracking, initialises the
 * SDK for the offerwall unit with the app key and user id, and registers this object as the
 * listener. showOfferwall opens the wall behind the loading dialog, and the listener callbacks
 * dismiss that dialog once the wall opens, fails, closes or reports credits.
 */
package app.offerwall;

import android.app.Activity;

import com.mivivan.blocks.colorful.resixlink.GameConfig;
import com.mivivan.blocks.colorful.resixlink.ServerConfig;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import util.StringDecoder;

public class IronSourceOfferwall extends BaseOfferwall implements OfferwallListener {
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");

    public IronSourceOfferwall(Activity activity) {
        super(activity);
        IronSource.shouldTrackNetworkState(activity, true);
        SupersonicConfig.getConfigObj().setClientSideCallbacks(false);

        IronSource.setUserId(GameConfig.userId);
        IronSource.init(activity, ServerConfig.appKey,
                IronSource.AD_UNIT.OFFERWALL);
        IronSource.setOfferwallListener(this);
    }

    @Override
    public void showOfferwall(){
        super.showOfferwall();
        // Set again here so that a user id changed since construction is used for this showing.
        IronSource.setUserId(GameConfig.userId);
        // When no wall is available, nothing is shown and no loading dialog appears.
        if (IronSource.isOfferwallAvailable()) {
            showLoading();
            IronSource.showOfferwall();
        }
    }

    @Override
    String getName() {
        return StringDecoder.decode(new byte[]{}, "");
    }

    @Override
    public void onOfferwallAvailable(boolean available) {
        // A report of false leaves the dialog up; the opened, failed or closed callbacks dismiss
        // it later.
        if (available) {
            hideLoading();
        }
    }

    @Override
    public void onOfferwallOpened() {
        hideLoading();
    }

    @Override
    public void onOfferwallShowFailed(IronSourceError error) {
        hideLoading();
    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        hideLoading();
        // Returns true to acknowledge the credits; this class does not record them itself.
        return true;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError error) {
        hideLoading();
    }

    @Override
    public void onOfferwallClosed() {
        hideLoading();
    }
}
