package app.mediation;

/**
 * Display-time callbacks. Load failures go to AdLoadListener.onError as a LoadError instead.
 */
public interface FullscreenAdListener {
    /**
     * Called when ad is shown.
     */
    void onAdShown();

    /**
     * Called when rendered ad is clicked by user.
     */
    void onClick();

    /**
     * Called when user close rendered fullscreen ad.
     */
    void onClose();

    /**
     * Called when some error happens during displaying full screen ad.
     *
     * @param showError Reason of error.
     */
    void onError(ShowError showError);
}
