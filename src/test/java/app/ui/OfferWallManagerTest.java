/*
 * Builds OfferWallManager on a Robolectric activity with the static game and server config a
 * signed-in game would have, then checks through the Tapjoy and IronSource log tags that
 * construction sets the user id and connects or initializes each SDK. Each wall must open behind a
 * loading dialog that is gone afterwards, and walls with empty server keys must never be built.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.mivivan.blocks.colorful.resixlink.GameConfig;
import com.mivivan.blocks.colorful.resixlink.ServerConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// The offerwall job from the game's sendUID (GameConfig.userId, then MainViewController.initOfferWall
// builds the manager) to an open offerwall. openOfferWall picks the wall by hidden names, which read ""
// under the placeholder, so the walls are opened as its branches do (showFirst/SecondOfferWall).
@RunWith(RobolectricTestRunner.class)
public class OfferWallManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        // These statics outlive each test in the process, so setUp writes all of them every time;
        // the second test then empties the keys.
        GameConfig.userId = "player-7";
        ServerConfig.firstOfferWallKey = "first";
        ServerConfig.secondOfferWallKey = "second";
        ServerConfig.tapjoyAppKey = "tapjoy-key";
        ServerConfig.appKey = "ironsource-key";
    }

    @Test
    public void sendUidThenOpenShowsEachOfferwallBehindALoadingDialog() {
        // The constructor does all SDK set-up, so the log checks right after it need no looper
        // idling.
        OfferWallManager manager = new OfferWallManager(activity);
        List<String> tapjoy = messages("Tapjoy");
        assertTrue(tapjoy.contains("setUserID player-7"));
        // The connect line must come right after setUserID, so the user id is set before the SDK
        // connects; the text after the key is not checked.
        assertTrue(tapjoy.get(tapjoy.indexOf("setUserID player-7") + 1).startsWith("connect tapjoy-key "));
        assertTrue(messages("IronSource").contains("init ironsource-key [OFFERWALL]"));

        manager.showFirstOfferWall();
        // The trailing space is part of the exact message matched.
        assertTrue(messages("Tapjoy").contains("showContent "));
        assertDialogShownThenDismissed();

        // Clears recorded dialogs so the next check sees only the one opened for the second wall.
        ShadowDialog.reset();
        manager.showSecondOfferWall();
        assertTrue(messages("IronSource").contains("showOfferwall"));
        assertDialogShownThenDismissed();
    }

    @Test
    public void anOfferwallWithoutItsServerKeyIsNeverBuilt() {
        // With both keys empty, neither SDK may log anything, even when both show methods are
        // called.
        ServerConfig.firstOfferWallKey = "";
        ServerConfig.secondOfferWallKey = "";
        OfferWallManager manager = new OfferWallManager(activity);
        manager.showFirstOfferWall();
        manager.showSecondOfferWall();
        assertEquals(0, messages("Tapjoy").size() + messages("IronSource").size());
    }

    /**
     * Takes the newest dialog Robolectric recorded; it must exist and no longer be showing,
     * meaning it was dismissed once the wall opened.
     */
    private static void assertDialogShownThenDismissed() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null);
        assertFalse(dialog.isShowing());
    }

    /**
     * Collects one tag's messages in log order, so indexOf can check their sequence.
     */
    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
