package app.mediation;

/**
 * Listener for loading banner instances.
 */
public interface BannerLoadListener extends AdLoadListener<BannerAd> {
}
