/*
 * A plain serializable holder of a notify url and remain_sec, with no logic.
 */
package com.torrono.sdk.response;

import java.io.Serializable;

public class Reward implements Serializable {
    public String reward_notify_url;
    public int remain_sec;
}
