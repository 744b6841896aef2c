/*
 * lastupdatetime is kept as a raw string; base stays null when absent.
 */
package com.torrono.sdk.response;

import java.io.Serializable;

/**
 * The SDK config reply that InitCallback stores.
 */
public class InitResponse implements Serializable {
    public String lastupdatetime;
    public BaseBean base;
}
