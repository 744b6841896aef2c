/*
 * A ServiceConnection meant for bindService. onServiceConnected puts the binder into a one-slot
 * queue, and takeBinder waits on that queue, so a background thread can get the binder
 * synchronously. Each instance serves a single takeBinder call.
 */
package ads.util;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One-shot {@link ServiceConnection} that waits for a single {@link IBinder}.
 */
public final class BinderConnection implements ServiceConnection {

    /**
     * Capacity one holds exactly the binder being waited for.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue  = new LinkedBlockingQueue<>(1);
    /**
     * Marks that takeBinder was called, not whether bindService succeeded.
     */
    public boolean bound = false;

    /** Blocks until the service is connected and returns its binder. Must be called on a background thread. */
    public IBinder takeBinder() throws InterruptedException {
        // A second call throws, which enforces one use per instance.
        if (bound) throw new IllegalStateException();
        bound = true;
        // take has no timeout. If the service never connects, the thread waits until interrupted.
        return binderQueue.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // If this thread is interrupted, the binder is dropped and the exception is swallowed.
        try { binderQueue.put(service); } catch (InterruptedException ignored) { }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // no-op for one-shot queries
    }
}
