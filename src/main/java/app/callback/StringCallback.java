/*
 * Reports success with a string result, or failure with a message.
 */
package app.callback;

public interface StringCallback {
    void onSuccess(String result);

    void onFailure(String msg);
}
