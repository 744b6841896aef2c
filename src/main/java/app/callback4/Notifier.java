/*
 * Each listener gets the URL, the file name and a tag for each added download task.
 */
package app.callback4;

/**
 * Told of each download the ad page adds (JsBridge.addTask), through WebViewManager.listeners.
 */
public interface Notifier {
    void onTaskAdded(String url, String fileName, String tag);
}
