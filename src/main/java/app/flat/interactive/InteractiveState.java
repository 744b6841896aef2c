/*
 * Mutable record for one InteractiveView: the shown, ready and finished flags start false and the
 * start time starts at zero.
 */
package app.flat.interactive;

import com.torrono.sdk.ui.view.InteractiveView;

import state.ViewState;

public class InteractiveState implements ViewState {

    public final InteractiveView view;

    public boolean shown;
    public boolean ready;
    public boolean finished;

    public long startTime;

    public InteractiveState(InteractiveView view) {
        this.view = view;
        this.startTime = 0L;
    }
}
