/*
 * Starts AdSdk under Robolectric and checks that init keeps the instance it returns, leaves the
 * given settings in the SDK's static state, and that a rewarded load which nothing can fill is
 * reported through onError exactly once.
 */
package app.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fyber.inneractive.sdk.config.IAConfigManager;
import com.fyber.inneractive.sdk.util.IAlog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @Test
    public void initStartsFyberAndItsAdapterAnswersLoadsThroughTheListener() {
        // The returned object must be the same one kept in AdSdk.instance, checked by identity
        // below.
        AdSdk sdk = AdSdk.init(RuntimeEnvironment.getApplication(), "app-1", "2.3", true);

        assertSame(AdSdk.instance, sdk);
        assertEquals("2.3", IAConfigManager.K.v);
        assertEquals(2, IAlog.a);

        final List<LoadError> errors = new ArrayList<>();
        sdk.loadRewarded("unit-1", null, null, new RewardedLoadListener() {
            @Override
            public void onLoaded(RewardedAd ad) {
                throw new AssertionError("nothing fills a Fyber request here");
            }

            @Override
            public void onError(LoadError error) {
                errors.add(error);
            }
        });
        // The list is read right after loadRewarded with no looper idling, so the error must be
        // delivered before the call returns.
        assertEquals(1, errors.size());
    }
}
