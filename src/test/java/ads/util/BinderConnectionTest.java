/*
 * Checks that BinderConnection hands the bound service's binder to a waiting worker thread and
 * refuses a second take. The connection callback arrives on the main looper, so the worker waits
 * in takeBinder until the test idles that looper.
 */
package ads.util;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BinderConnectionTest {

    @Test
    public void handsTheBoundServicesBinderToAWorkerOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, "ads.util.SomeService");
        Binder binder = new Binder();
        // Registers the binder that Robolectric reports when this component is bound.
        shadowOf(app).setComponentNameAndServiceForBindService(service, binder);
        BinderConnection connection = new BinderConnection();
        app.bindService(new Intent().setComponent(service), connection, Context.BIND_AUTO_CREATE);

        // takeBinder runs on its own thread because it waits for a connection that only the main
        // looper can deliver.
        FutureTask<IBinder> worker = new FutureTask<>(connection::takeBinder);
        new Thread(worker).start();
        // Runs the posted connection callback, which releases the waiting worker.
        shadowOf(Looper.getMainLooper()).idle();
        // The 5-second limit fails the test instead of hanging if the binder never arrives.
        assertSame(binder, worker.get(5, TimeUnit.SECONDS));
        try {
            // A second take must throw IllegalStateException, because the binder is handed out
            // only once.
            connection.takeBinder();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}
