package app.mediation;

/**
 * A listener that callbacked if ad is loaded or error happens.
 *
 * @param <T> Ad instance type.
 */
public interface AdLoadListener<T extends AdLifecycle> {
    /**
     * Called when an ad is loaded successfully.
     *
     * @param ad Loaded ad instance.
     */
    void onLoaded(T ad);

    /**
     * Called when ad is not loaded due to some kind of error.
     *
     * @param error Load error.
     */
    void onError(LoadError error);
}
