/*
 * A plain serializable holder of an image url and two ints, w and h.
 */
package com.torrono.sdk.response;

import java.io.Serializable;

public class Image implements Serializable {
    public String url;
    public int w;
    public int h;
}
