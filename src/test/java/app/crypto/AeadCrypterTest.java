/*
 * Checks that AeadCrypter.getInstance, given a live activity but no way to get a key, throws an
 * ordinary Exception on each of two calls, so a caller catching Exception never sees an Error
 * escape.
 */
package app.crypto;

import static org.junit.Assert.fail;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AeadCrypterTest {

    @Test
    public void failsWithAnExceptionTheBridgeCatchesWhenNoKeyCanBeHad() {
        // setup() runs create, start and resume, so getInstance gets a fully started Context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Twice, as the game calls it: neither call may end in an Error past the bridge's catch.
        for (int call = 0; call < 2; call++) {
            try {
                AeadCrypter.getInstance(activity);
                // Reaching fail() means an instance came back; fail() throws AssertionError, an
                // Error, which the catch below lets through and so fails the test.
                fail();
            } catch (Exception expected) {
            }
        }
    }
}
