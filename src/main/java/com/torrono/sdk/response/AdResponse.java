/*
 * Serializable holder of the ad list; ads stays null until assigned.
 */
package com.torrono.sdk.response;

import java.io.Serializable;
import java.util.List;

public class AdResponse implements Serializable {
    public List<AdContent> ads;
}
