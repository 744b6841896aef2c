package app.callback;

/**
 * Adds no methods. It is AdListener under a distinct banner type.
 */
public interface BannerAdListener extends AdListener {
}
