/*
 * A JSON callback whose success handler ignores the parsed result.
 */
package app.ads4;

import app.callback.JsonCallback;

public final class NoopCallback extends JsonCallback<Object> {
    @Override
    public void onSuccess(Object o) {
    }
}
