/*
 * Routes a tap on an ad to one outcome: an AdUtils deep-link or Play Store handoff, the in-app
 * InteractiveWebActivity, a DownloadManager download of an APK, or the external browser. An
 * instance is built once with the context, placement id and ad type. handleClick then reads the
 * content's deep_link and link to pick the path. Every path first notifies the optional click
 * listener. The in-app and APK paths report the click through AdEventLogger.reportAction. The
 * other two paths pass placementId and adType on to AdUtils.
 */
package ads.click;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

import app.callback.ClickListener;

import app.util2.AdUtils;

import ads.util.AdEventLogger;
import ads.util.AdLog;

import com.torrono.sdk.response.AdContent;
import com.torrono.sdk.ui.activity.InteractiveWebActivity;

/**
 * Manages execution flow upon ad interaction.
 * Determines whether the reaction results in launching interactive browsing,
 * initiating file transfer, or initiating an external navigation sequence.
 */
public class AdClickHandler {
    /**
     * Used to start the web activity, reach the download service and show toasts, so it must stay
     * valid for the whole click.
     */
    public final Context context;

    // Identifier for the specific ad placement.
    public final String placementId;

    // Classification of the ad experience.
    public final String adType;

    /**
     * Constructs an AdClickHandler instance with specific metadata.
     *
     * @param context           The invoking or application context reference.
     * @param placementId       Identifier distinguishing the ad placement scenario.
     * @param adType            Category classification for the ad display format.
     */
    public AdClickHandler(Context context, String placementId, String adType) {
        this.context = context;
        this.placementId = placementId;
        this.adType = adType;
    }

    /**
     * Processes the response when the user interacts with the advertisement layout.
     *
     * @param content            Data object holding metadata related to the ad asset.
     * @param clickCallback      Delegate reference to broadcast user engagement statistics.
     * @param isWebview          Flag indicating if navigation should occur within the internal browser interface.
     */
    public void handleClick(AdContent content,
                            ClickListener clickCallback,
                            boolean isWebview) {
        // A link that takes neither the APK nor the http(s) branch, such as a custom scheme, does
        // nothing beyond the click callback.
        String link = content.link;
        if (clickCallback != null) {
            // The callback fires before any routing, so the click is counted even when the chosen
            // path later fails.
            clickCallback.click();
        }

        // A non-empty deep_link wins over everything, and a Play Store link goes the same way even
        // without one. In both cases isWebview is ignored. Example: deep_link "" and link judged a
        // store URL by AdUtils.isPlayStoreUrl still reach openDeepLink.
        if (!TextUtils.isEmpty(content.deep_link) || AdUtils.isPlayStoreUrl(link)) {
            AdUtils.openDeepLink(context, content.deep_link, link, content, placementId, adType, false, false);
        } else {
            if (isWebview) {
                // Launch the dedicated internal interactive viewer.
                Intent webViewIntent = new Intent(context, InteractiveWebActivity.class);
                // The whole AdContent rides along under the "data" key, so the activity reads the
                // ad from that extra.
                webViewIntent.putExtra("data", content);
                context.startActivity(webViewIntent);
                // placementId fills reportAction's creativeType parameter. If it equals "1",
                // reportAction also reads the MediaView playback maps for this request.
                AdEventLogger.reportAction(content, context, placementId, "browser", "click", adType);
            } else {
                // This is a plain substring test, so ".apk" anywhere in the link, even inside a
                // query string, selects the download path.
                if (link.contains(".apk")) {
                    // Execute background file retrieval service.
                    String appName = content.app_name;
                    try {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
                        request.allowScanningByMediaScanner();
                        // The system notification stays visible after completion, so the user can
                        // open the downloaded file from it.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                        if (appName == null) {
                            // Without an app name, the file gets the literal name appName.apk in
                            // the app's external downloads folder.
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "appName" + ".apk");
                        } else {
                            // File.getName keeps only the last path segment of app_name. For
                            // example, "x/y" is saved as "y.apk".
                            request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, new File(appName).getName() + ".apk");
                        }

                        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                        // The download runs in the system service after enqueue. Any exception up
                        // to this point lands in the catch below.
                        mgr.enqueue(request);
                        // The toast only shows once enqueue returned. A failure anywhere in the
                        // try shows "Download error" instead.
                        Toast.makeText(context, "Downloading...", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AdLog.log(Log.VERBOSE, "AdClicker", e.getMessage());
                        Toast.makeText(context, "Download error", Toast.LENGTH_LONG).show();
                    }
                    // Reported after the try, so the click is logged whether the download was
                    // queued or failed.
                    AdEventLogger.reportAction(content, context, placementId, "apk", "click", adType);
                } else if (link.startsWith("http://") || link.startsWith("https://")) {
                    // Navigate utilizing the device-default web browser.
                    AdUtils.openInBrowser(context, link, content, placementId, adType);
                }
            }
        }
    }
}
