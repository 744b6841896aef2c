/*
 * Reads the Play Store install referrer through a single shared instance and retries the
 * connection when the service disconnects. init opens an InstallReferrerClient. When setup reports
 * OK and the details carry a click or install timestamp with a non-empty referrer, handleReferrer
 * runs. It sends selected query parameters as an analytics event, saves a trimmed copy to
 * preferences and notifies the game callback. The static flags referrerHandled and retryCount are
 * shared by every init call. They decide whether a disconnect leads to an immediate reconnect, a
 * delayed one on the static handler, or nothing.
 */
package app.referrer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import util.StringDecoder;
import app.share.AnalyticsHelper;
import app.share.ResourceHelper;
import app.ui.MainViewController;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerTracker {
    public static String TAG = StringDecoder.decode(new byte[] {}, "");

    /**
     * Set only after a non-empty referrer has been passed to handleReferrer; once true,
     * disconnects stop scheduling retries.
     */
    private static boolean referrerHandled = false;
    /**
     * Counts disconnects across all init calls and is never reset: counts 1 to 100 retry at once,
     * 101 to 119 retry after a delay, and 120 or more stop.
     */
    private static int retryCount = 0;

    /**
     * Lazy holder: the instance is built when getInstance first touches Holder, and class
     * initialization makes that creation happen once even across threads.
     */
    private static class Holder {
        private static final InstallReferrerTracker INSTANCE = new InstallReferrerTracker();

    }

    public static InstallReferrerTracker getInstance() {
        return Holder.INSTANCE;
    }
    private InstallReferrerTracker(){}

    private InstallReferrerClient referrerClient;
    /**
     * new Handler() binds to the Looper of the thread that initializes this class, so that thread
     * must have one, and delayed retries run on it.
     */
    private static final Handler handler = new Handler();
    /**
     * One reusable retry task, kept so a pending post can be removed once retrying ends.
     */
    private Runnable runnable = null;

    public void init(final Context context) {
        boolean isRestricted = context.isRestricted();
        // A restricted context returns before any client is built, so this call registers no
        // listener and can never schedule a retry.
        if (isRestricted) {
            return;
        }

        // Each call replaces referrerClient, so the listener's getInstallReferrer and
        // endConnection calls act on the newest client, not necessarily the one it was registered
        // on.
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established.
                        Log.v(StringDecoder.decode(new byte[] {}, ""),
                                StringDecoder.decode(new byte[] {}, ""));
                        try {
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            // Connection established.
                            long clickTimeStamp = response.getReferrerClickTimestampSeconds();
                            // The time when the user clicks the Install button in the Play Store. In seconds, Since January 1, 1970 (Unix Epoch time.)
                            long appInstallTimeStamp = response.getInstallBeginTimestampSeconds();

                            // A reply with both timestamps zero or negative is not treated as a
                            // result: referrerHandled stays false, so a later disconnect still
                            // retries.
                            if ((clickTimeStamp > 0) || (appInstallTimeStamp > 0)) {
                                // referrerの読み込みが完了
                                String referrer = response.getInstallReferrer();
                                Log.v(StringDecoder.decode(new byte[] {}, ""),
                                        StringDecoder.decode(new byte[] {}, "")+referrer);
                                if (!TextUtils.isEmpty(referrer)) {
                                    // referrer情報取得完了
                                    // 1024文字までに制限する。
                                    handleReferrer(context.getApplicationContext(), referrer);
                                    referrerHandled=true;
                                }
                            }
                        } catch (Exception e) {
                            // A failure while reading the details is only printed, and
                            // referrerHandled stays false.
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        Log.v(StringDecoder.decode(new byte[] {}, ""),
                                StringDecoder.decode(new byte[] {},""));
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established.
                        Log.v(StringDecoder.decode(new byte[] {}, ""),
                                StringDecoder.decode(new byte[] {}, ""));
                        break;
                    default:
                        break;
                }
                // The connection is closed after every setup result, whether or not a referrer was
                // read.
                if (null != referrerClient) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(StringDecoder.decode(new byte[] {}, ""),
                        StringDecoder.decode(new byte[] {}, ""));
                if (null != referrerClient) {
                    referrerClient.endConnection();
                }
                // Example: with no referrer handled, disconnects 1 through 100 each call init at
                // once, leaving retryCount at 100.
                if (!referrerHandled && retryCount < 100) {
                    retryCount++;
                    init(context.getApplicationContext());
                }
                else {
                    retryCount++;
                    // The 101st disconnect sets retryCount to 101 and goes on to schedule a retry.
                    // The disconnect that brings it to 120 removes any pending task and stops, so
                    // at most 19 delayed retries are posted.
                    if(referrerHandled || retryCount>=120){
                        if(runnable!=null){
                            handler.removeCallbacks(runnable);
                            runnable=null;
                        }
                        return;
                    }
                    if(runnable==null){
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                init(context.getApplicationContext());
                            }
                        };
                    }
                    // 180000 ms is three minutes; the same runnable object is reused for every
                    // delayed retry.
                    handler.postDelayed(runnable,180000);
                }
            }
        });
    }

    /**
     * Analytics gets the full referrer, while the stored preference gets at most the first 1024
     * characters; for example, a 1500-character referrer is saved as characters 0 to 1023.
     */
    private void handleReferrer(Context context, String referrer) {
        trackReferrer(context, referrer);
        final String content;
        if (referrer.length() > 1024) {
            content = referrer.substring(0, 1024);
        }
        else {
            content = referrer;
        }

        ResourceHelper.setStringPreference(context, StringDecoder.decode(new byte[] {}, ""), content);
        // gameCallback is a static field checked for null, so if nothing is registered yet the
        // notification is dropped while the saved preference remains.
        if (MainViewController.gameCallback!=null){
            MainViewController.gameCallback.onReceiveAdwords();
        }
    }

    private void trackReferrer(Context context, String referrer) {
        // The referrer is appended to a decoded prefix so Uri can parse it and expose its
        // key=value pairs through getQueryParameter.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[] {}, "")+referrer);

        List<String> list = Arrays.asList(
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, ""),
                StringDecoder.decode(new byte[] {}, "")
        );
        // LinkedHashMap keeps parameters in the order of the list above, which fixes the order of
        // the log lines and of the map passed to the event.
        Map<String, String> extractedParams = new LinkedHashMap<>();
        for (String param : list) {
            extractQueryParam(uri, param, extractedParams);
        }

        for (Map.Entry<String, String> params : extractedParams.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[] {}, "")+params.getKey()+StringDecoder.decode(new byte[] {}, "")+params.getValue());
        }

        // The event is sent even when no listed parameter was found, in which case the map is
        // empty.
        AnalyticsHelper.onEvent(context, StringDecoder.decode(new byte[] {}, ""), extractedParams);
    }

    private void extractQueryParam(Uri uri, String key, Map<String, String> params) {
        String value = uri.getQueryParameter(key);
        // getQueryParameter returns null for a missing key, and isEmpty covers both null and
        // empty, so absent or blank parameters are left out; a key listed twice just overwrites
        // its own entry.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
