/*
 * Reports success, or failure with a numeric code and a message.
 */
package app.callback;

public interface ResultCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
