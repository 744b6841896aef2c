/*
 * Runs the static BillingManager2 through its public call sequence under Robolectric, where no
 * Play Store billing service answers, and checks that it stays uninitialized, reports empty prices
 * and never calls back. Every callback appends a line to one list, so a single emptiness check
 * covers all four.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingManager2Test {

    @Test
    public void withoutThePlayStoreNothingIsBoughtOrGranted() {
        // An empty list at the end means no callback fired; on failure its contents become the
        // assertion message.
        final List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager2.init(activity, new BillingCallback() {
            @Override
            public void onBillingPurchasesResult(int billingResponseCode) {
                calls.add("result " + billingResponseCode);
            }

            @Override
            public void onBillingSubscribePurchased(String subProductId) {
                calls.add("subscribed " + subProductId);
            }

            @Override
            public void onBillingQueryItemDetailsFinished() {
                calls.add("details");
            }

            @Override
            public void onBillingIapPurchased(String productId, String orderId) {
                calls.add("bought " + productId);
            }
        });

        // Login, product query, purchase, resume and history query run in the app's order, and
        // each must return without a connection.
        BillingManager2.onLoginSuccess("user-1");
        BillingManager2.queryProductDetails(new String[]{"gems"}, new String[]{"vip"});
        BillingManager2.launchBillingFlow("gems");
        BillingManager2.onResume(activity);
        BillingManager2.queryPurchaseHistory();
        // Idles the main Looper so any callback posted by the calls above would already have run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(BillingManager2.isBillingInitSuccess());
        // An unknown price reads as the empty string and 0 micros.
        assertEquals("", BillingManager2.getProductPrice("gems"));
        assertEquals(0L, BillingManager2.getPriceAmountMicros("gems"));
        assertTrue(calls.toString(), calls.isEmpty());
        // Ends the sequence with release on the same activity that was given to init.
        BillingManager2.release(activity);
    }
}
