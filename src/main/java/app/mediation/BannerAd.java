package app.mediation;

import android.view.ViewGroup;

/**
 * Banner ad to show in application UI.
 */
public interface BannerAd extends AdLifecycle {

    /**
     * The listener is given at show time, apart from the BannerLoadListener used during load.
     */
    void show(ViewGroup container, BannerListener listener);

    boolean isBannerVisible();

    boolean isRefreshing();

    /**
     * @return Desired height for parent container.
     */
    int getAdHeight();

    /**
     * @return Desired width for parent container.
     */
    int getAdWidth();
}
