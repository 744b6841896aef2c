/*
 * Each tracker field is a list, so one playback point can fire several urls.
 */
package com.torrono.sdk.response;

import java.io.Serializable;
import java.util.List;

/**
 * The video and its trackers: start, 20 %, 50 %, 70 % and finish.
 */
public class Video implements Serializable {
    public String url;
    public List<String> imp_trackers;
    public List<String> imp2_trackers;
    public List<String> imp5_trackers;
    public List<String> imp7_trackers;
    public List<String> impf_trackers;
}
