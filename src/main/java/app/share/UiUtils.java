/*
 * Builds a dialog with no title whose only content is a progress spinner, clears its background
 * through ResourceHelper, and shows it at once before returning it.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while an offerwall opens; it is shown here, and its caller dismisses it.
 */
public class UiUtils {

    public static Dialog createLoadingDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        ResourceHelper.clearDialogBackground(activity, dialog);
        dialog.show();
        return dialog;
    }
}
