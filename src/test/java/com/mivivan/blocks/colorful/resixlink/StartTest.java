/*
 * Runs the app's start-up as the platform does under Robolectric and prints the resulting game
 * screen. It checks that the application object is App and App.instance points to it, that the
 * launcher intent resolves to AppActivity, that AppActivity starts another activity in the package
 * and finishes, and that MainActivity's frame holds the Cocos GL view first and the controller's
 * mask view second. It then writes the view tree and every captured log line to standard output.
 */
package com.mivivan.blocks.colorful.resixlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.ui.MainViewController;

// The program's start as Android makes it: the manifest's App, then the launcher activity, then the
// game screen that AppActivity opens in a release build. The README's start command runs this test;
// it prints the screen's views and the log, and leaves MainActivity alive (its onDestroy ends the
// process).
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appThenLauncherThenTheGameScreenWithItsMask() {
        // Robolectric creates the manifest's application before the test body, so App.instance is
        // already set here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.instance);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(App.instance.getPackageName());
        // The package manager is asked which activity answers a launcher intent for this package;
        // the first match must be AppActivity.
        ResolveInfo launcher = App.instance.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(AppActivity.class.getName(), launcher.activityInfo.name);
        // The launch intent is passed in so AppActivity receives what a launcher would give it.
        AppActivity appActivity = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        // AppBridge.isTestBuild compares two hidden strings, so the test-build branch runs.
        Intent next = shadowOf(appActivity).getNextStartedActivity();
        assertEquals(App.instance.getPackageName(), next.getPackage());
        assertTrue(appActivity.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work MainActivity posted during setup, which places the views checked
        // next.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup screen = main.getFrameLayout();
        assertTrue(screen.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // Identity check: the second child must be the very mask view held by MainViewController's
        // instance.
        assertSame(MainViewController.getInstance().maskView, screen.getChildAt(1));

        print(screen, "");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("log " + item.tag + ": " + item.msg);
        }
    }

    /**
     * Prints one line per view with its class and laid-out size, then recurses into children with
     * two more spaces of indent, so the output shows the tree depth-first.
     */
    private static void print(View view, String indent) {
        System.out.println("view " + indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
