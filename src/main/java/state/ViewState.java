package state;

/**
 * The state of one interactive view that WebViewManager.setupWebView is given; InteractiveState
 * is the one kind.
 */
public interface ViewState {
}
