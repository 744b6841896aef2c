/*
 * Serializable so a DownloadItem can keep it in downloadInfo; it pairs the ad content with the
 * app's details and target file.
 */
package entity;

import com.torrono.sdk.response.AdContent;

import java.io.Serializable;

/**
 * The ad and app behind a download.
 */
public class AdDownloadInfo implements Serializable {
    public AdContent adContent;
    public String packageName;
    public String iconUrl;
    public String appName;
    public String title;
    public String dir;
    public String fileName;
}
