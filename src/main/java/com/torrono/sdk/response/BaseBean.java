/*
 * compression is stored as a free string, and nothing here checks its value.
 */
package com.torrono.sdk.response;

import java.io.Serializable;

/**
 * uploadLogRatio is the share of log reports that are sent (0..1); null when the server sends none.
 */
public class BaseBean implements Serializable {
    public Float uploadLogRatio;
    public String compression;
}
