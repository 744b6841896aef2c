/*
 * Marker subtype of AdListener that adds no methods.
 */
package app.callback;

public interface NativeListener extends AdListener {
}
