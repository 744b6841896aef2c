// Stand-in for the Facebook SDK's HttpMethod, which can't be had here: the method of a Graph request.
package com.facebook;

public enum HttpMethod {
    /**
     * Only POST; the SDK's HttpMethod also has GET and DELETE.
     */
    POST
}
