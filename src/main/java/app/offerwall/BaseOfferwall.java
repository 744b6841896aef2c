/*
 * Base for the offerwall wrappers: it holds the hosting Activity and one loading dialog, which
 * subclasses show before opening a wall and dismiss from their SDK callbacks.
 */
package app.offerwall;

import android.app.Activity;
import android.app.Dialog;

import app.share.UiUtils;

public abstract class BaseOfferwall {

    public Activity activity;

    public BaseOfferwall(Activity activity) {
        this.activity = activity;
    }

    public void showLoading(){
        mDialog = createLoadingDialog();
    }

    public void hideLoading() {
        if (mDialog != null) {
            // Exceptions from dismiss are swallowed, so callbacks may call this repeatedly.
            try {
                mDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    private Dialog mDialog;

    private Dialog createLoadingDialog() {
        return UiUtils.createLoadingDialog(activity);
    }


    public void showOfferwall() {

    }

    abstract String getName();

    public void recycle() {

    }
}
