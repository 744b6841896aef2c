/*
 * Holds one ad as delivered by the server. Gson fills the fields by their JSON names, with xml
 * mapped to vast and website_id mapped to websiteId. The class is Serializable so it can be passed
 * as an Intent extra. mVastStruct is transient, so both Java serialization and Gson's default
 * settings skip it. The helper methods turn the action, deep_link and closable values into yes/no
 * checks.
 */
package com.torrono.sdk.response;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import app.model2.AdPayload;
import app.util2.AdUtils;

public class AdContent implements Serializable {
    public String unitid;
    public String req_id;
    public long start;
    public String imp_id;
    public String creative_id;
    public String title;
    public String desc;
    public List<Image> image;
    public Image icon;
    public String duration;
    public String html;
    public int is_mute;
    public Video video = new Video();
    public String app_name;
    public String app_size;
    public String app_icon;
    @SerializedName("app_bundle")
    public String app_bundle;
    public String app_category;
    public String campaign_id;
    public String app_ver;
    public String action;
    public String link;
    public Reward reward_info;
    public String ad_btn;
    public boolean isLoad;
    public int is_cta;
    public String ctaDesc;
    public float rating;
    public boolean clickAd;
    public boolean AdImpressed;
    public String platform;
    public String ad_type;
    public List<String> click_trackers;
    public List<String> imp_trackers;
    public String show_type;
    public int closable;
    public int showtimes;
    public String win_nurl;
    public int priority;
    public boolean isBidding;
    public float bid_price;
    public String advertiser_name;
    public int refresh_time;
    public String refreshInterval;
    @SerializedName("xml")
    private String vast;
    @SerializedName("website_id")
    public String websiteId;
    public int skip_after;
    public boolean isLandscape;
    public String proxyUrl;
    public String deep_link;
    public String more_app_tagid;
    @Nullable
    public transient AdPayload mVastStruct;
    /**
     * Returns the first image's URL, or an empty string when AdUtils.isListEmpty reports the list
     * empty.
     */
    public String getFirstImageUrl(){
        if(!AdUtils.isListEmpty(image)){
            return image.get(0).url;
        }
        return "";
    }
    public String getVast() {
        return vast;
    }
    /**
     * Compared ignoring case, so "MARKET" also passes; a null or empty action gives false.
     */
    public boolean isGpMarketAction() {
        return !TextUtils.isEmpty(action) && "market".equalsIgnoreCase(action);
    }
    public boolean isBrowserAction() {
        return !TextUtils.isEmpty(action) && "browser".equalsIgnoreCase(action);
    }
    /**
     * Looks only at deep_link, not at action, so it can be true together with any of the action
     * checks.
     */
    public boolean isDeepLinkAction() {
        return !TextUtils.isEmpty(deep_link);
    }
    public boolean isApkAction() {
        return !TextUtils.isEmpty(action) && "apk".equalsIgnoreCase(action);
    }
    /**
     * Only the value 1 counts; 0 or any other number means not closable.
     */
    public boolean isClosable() {
        return closable == 1;
    }
}
