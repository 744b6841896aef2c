package app.mediation;

/**
 * Parent interface for all types of ads: Banner, Interstitial and Rewarded.
 */
public interface AdLifecycle {

    /**
     * Destroy and release ad instance.
     */
    void destroy();

    /**
     * Load ad instance.
     */
    void load();
}
