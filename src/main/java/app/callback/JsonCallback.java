/*
 * HTTP callback that parses the response body as JSON into T with Gson and passes the result to
 * onSuccess. T is read at runtime from the subclass's generic declaration, so a concrete subclass
 * must name its type argument.
 */
package app.callback;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import app.net.HttpCallback;
import app.net.HttpResponse;
import okhttp3.Response;

public abstract class JsonCallback<T> extends HttpCallback<T> {

    @Override
    public void onResponse(HttpResponse<T> response) {
        onSuccess(response.body);
    }

    // Resolves T from the generic interface, or from the generic superclass when that fails.
    private Type getType() {
        Class<?> clazz = getClass();
        Type type;
        try {
            // For a class declared as extending JsonCallback<X>, there are no generic interfaces,
            // so index 0 throws and the superclass branch yields X.
            type = ((ParameterizedType) clazz.getGenericInterfaces()[0]).getActualTypeArguments()[0];
        } catch (Throwable t) {
            type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return type;
    }

    @Override
    public T convertResponse(Response response) {
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        T data = new Gson().fromJson(jsonReader, getType());
        response.close();
        return data;
    }

    public abstract void onSuccess(T response);
}
