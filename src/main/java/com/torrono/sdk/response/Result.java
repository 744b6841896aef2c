/*
 * The generic T fixes the payload's type, so one envelope class serves every reply.
 */
package com.torrono.sdk.response;

import java.io.Serializable;

/**
 * The server's reply envelope: status 1 means success, msg explains, data holds the payload.
 */
public class Result<T> implements Serializable {
    public int status;
    public String msg;
    public T data;
}
