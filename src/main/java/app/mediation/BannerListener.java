package app.mediation;

/**
 * A listener callbacks for particular banner instance.
 */
public interface BannerListener {
    /**
     * Called when banner instance is clicked by user.
     */
    void onClick();

    /**
     * Called when the banner needs a different container size.
     *
     * @param width  Desired container width.
     * @param height Desired container height.
     */
    void onResize(int width, int height);

    /**
     * Dismissal callback. It carries no size or click data.
     */
    void onAdDismiss();
}
