/*
 * Fires third-party tracker URLs through HttpRequest and re-sends on error. Attempt counts are
 * kept per tracker type in a static map. All URLs of one type share a single counter, which
 * reportClick and reportImpressions reset to 1 before firing. A success resets the counter and
 * notifies the optional reward listener.
 */
package ads.util;

import app.callback.RewardEarnedListener;

import app.util2.AdUtils;

import com.torrono.sdk.response.AdContent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import httpcallback.RequestCallback;
import app.net.request.HttpRequest;
import app.net.HttpResponse;

/**
 * Coordinates tracking events for advertising engagement, managing attempts and handling network requests.
 */
public class AdTracker {
    // Maps each tracker type to its current attempt count to govern retries.
    public static Map<String, Integer> attemptCounts = new HashMap<>();

    /**
     * Transmits remote status signals reporting detected user activity.
     *
     * @param type     Identification key designating the activity being registered.
     * @param endpoint The network destination receiving the transmission signal.
     */
    public static void sendTracker(String type, String endpoint, RewardEarnedListener rewardEarnedListener) {
        // startsWith("http") already covers "https". URLs with any other scheme are dropped with
        // no request.
        if (endpoint.startsWith("http") || endpoint.startsWith("https")) {
            HttpRequest<String> httpRequest = new HttpRequest<>(endpoint);
            httpRequest.execute(new RequestCallback() {
                @Override
                public void onSuccess(HttpResponse<String> singleResponse) {
                    // Resets the shared counter for the whole type, even while other URLs of that
                    // type may still be retrying.
                    attemptCounts.put(type, 1);
                    if (rewardEarnedListener != null) {
                        // Fires once per successful request, so a listener given for several URLs
                        // is notified once per success.
                        rewardEarnedListener.onUserEarnedReward();
                    }
                    AdLog.debug(type +" : " + endpoint);
                }

                @Override
                public void onError(HttpResponse<String> errorResponse) {
                    // The type must already be seeded, as reportClick and reportImpressions do, or
                    // unboxing the missing entry throws. From 1, re-sends happen at 1 and 2, and
                    // reaching 3 resets it.
                    if (attemptCounts.get(type) < 3) {
                        sendTracker(type, endpoint, rewardEarnedListener);
                        attemptCounts.put(type, attemptCounts.get(type) + 1);
                    } else {
                        attemptCounts.put(type, 1);
                    }
                }
            });
        }
    }

    /**
     * Distributes records representing user selections with the ad asset.
     *
     * @param content Object retaining network signaling targets.
     */
    public static void reportClick(AdContent content) {
        // Resets before the loop so this batch starts with a fresh retry budget.
        attemptCounts.put("reportClickTrackers", 1);
        if (content != null && !AdUtils.isListEmpty(content.click_trackers)) {
            for (String url : content.click_trackers) {
                sendTracker("reportClickTrackers", url, null);
            }
        }
    }

    /**
     * Dispatches a sequence of view tracking signals.
     *
     * @param impressionUrls Targets representing servers logging display occurrences.
     */
    public static void reportImpressions(List<String> impressionUrls) {
        // Reset happens even for an empty list, before the early return.
        attemptCounts.put("reportImpressions", 1);
        if (AdUtils.isListEmpty(impressionUrls)) {
            return;
        }
        for (int i = 0; i < impressionUrls.size(); i++) {
            // Each URL is sent on its own, and all of them share the one "reportImpressions"
            // counter.
            sendTracker("reportImpressions", impressionUrls.get(i), null);
        }
    }
}
