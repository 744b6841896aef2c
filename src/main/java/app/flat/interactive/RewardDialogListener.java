package app.flat.interactive;

import app.flat.dialog.RewardDialogFragment;

/**
 * Holds the ad view and the dialog that the dialog's buttons act on.
 */
public class RewardDialogListener implements RewardDialogFragment.DialogListener {

    public final RewardedView adView;
    public final RewardDialogFragment dialog;

    /**
     * Both fields are final, so one instance serves one dialog for one ad view.
     */
    public RewardDialogListener(RewardedView adView, RewardDialogFragment dialog) {
        this.adView = adView;
        this.dialog = dialog;
    }
}
