/*
 * Base ad view that forwards window attach and detach events to abstract hooks for subclasses.
 * bindAttachListener registers the shared listener and, if the view is already attached, calls
 * onWindowReady at once, because the attach callback does not fire for an attach that already
 * happened.
 */
package app.flat.interactive;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The base class of interactive ad view.
 */
public abstract class InteractiveBaseView extends BaseAdView {

    public InteractiveBaseView(@NonNull Context context) {
        super(context);
    }

    public InteractiveBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View view) {
            onAttached();
        }

        @Override
        public void onViewDetachedFromWindow(View view) {
            onDetached();
        }
    };

    public void bindAttachListener() {
        // Removing the listener first keeps repeated calls from registering it twice.
        removeOnAttachStateChangeListener(attachListener);
        addOnAttachStateChangeListener(attachListener);

        // Already attached to a window: notify right away
        if (getWindowToken() != null) {
            onWindowReady();
        }
    }

    /**
     * Called only from bindAttachListener, and only when a window token exists at that moment.
     */
    public abstract void onWindowReady();
    public abstract void onAttached();
    public abstract void onDetached();
}
