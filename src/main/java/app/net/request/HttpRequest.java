/*
 * Adds nothing to BaseRequest; it only passes the URL to its constructor.
 */
package app.net.request;

import request.BaseRequest;

public class HttpRequest<T> extends BaseRequest<T> {

    public HttpRequest(String url) {
        super(url);
    }
}
