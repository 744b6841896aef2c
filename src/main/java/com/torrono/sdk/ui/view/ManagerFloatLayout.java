/*
 * Implements a draggable floating badge that shows a number. onInterceptTouchEvent records the
 * press point, caches the parent's size on the first press, and takes over the gesture once the
 * finger moves past the touch slop. onTouchEvent then moves the view by the finger's offset,
 * clamped inside the parent. On release the view snaps to the left or right edge, and a press held
 * over 500 ms does not reach the base click handling.
 */
package com.torrono.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrono.sdk.R;

public class ManagerFloatLayout extends FrameLayout {

    public TextView numberText;
    public float downX = 0;
    public float downY = 0;
    public int parentTop = 0;
    public int parentWidth = 0;
    public int parentHeight = 0;
    public int touchSlop = 0;

    /**
     * The parent's size and top are cached on the first press only, so a later resize of the
     * parent is not picked up.
     */
    public boolean parentMeasured = false;
    public float lastX = 0;
    public float maxX = 0;
    public long pressTime;

    public ManagerFloatLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public ManagerFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ManagerFloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The press point is in this view's own coordinates. Each later move measures its
                // offset from it.
                downX = ev.getX();
                downY = ev.getY();
                if (!parentMeasured) {
                    ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getMeasuredHeight();
                    parentWidth = parent.getMeasuredWidth();
                    parentTop = parent.getTop();
                    parentMeasured = true;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float xDiffer = ev.getX() - downX;
                float yDiffer = ev.getY() - downY;
                // Example: with a slop of 8 px and a 10 px horizontal move, 10 > 8, so the gesture
                // is intercepted and later events go to onTouchEvent. Smaller moves leave taps
                // with the children.
                if (Math.abs(xDiffer) > touchSlop || Math.abs(yDiffer) > touchSlop) {
                    result = true;
                }
            }
            break;
            case MotionEvent.ACTION_UP: {

            }
            break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                pressTime = System.currentTimeMillis();
                // A tap with no drag then snaps from where the view is, not from 0.
                lastX = getX();
                // maxX is set here too, so a release with no move still snaps against the current
                // bounds.
                maxX = (float) parentWidth - (float) getWidth();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Drags that started outside the cached parent bounds are ignored. The press point is
                // in this view's coordinates, so it is moved into the parent's before the check.
                if (getX() + downX < 0 || getY() + downY < 0
                        || getX() + downX > (float) parentWidth || getY() + downY > (float) parentHeight) {
                    break;
                }
                // Event coordinates are relative to this view, which moves with each step. Press
                // at x=20 with the view at X=100, finger moves 10 px: event x is 30, the offset is
                // 10, the view goes to 110, and the press point is back under the finger.
                float xDiffer = event.getX() - downX;
                float yDiffer = event.getY() - downY;
                float x = getX() + xDiffer;
                float y = getY() + yDiffer;
                maxX = (float) parentWidth - (float) getWidth();
                float maxY = (float) parentHeight - (float) getHeight();
                // Clamp example: parentWidth 1080 and width 200 give maxX 880, so a computed x of
                // 900 becomes 880 and x of -5 becomes 0.
                if (x < 0) {
                    x = 0;
                } else if (x > maxX) {
                    x = maxX;
                }
                if (y < 0) {
                    y = 0;
                } else if (y > maxY) {
                    y = maxY;
                }
                setX(x);
                setY(y);
                lastX = x;
            }
            break;
            case MotionEvent.ACTION_UP: {
                // Snap example: with maxX 880 the midpoint is 440. lastX 400 snaps to the left
                // edge at 0, and lastX 500 snaps to 880.
                if (lastX <= maxX / (float) 2) {
                    setX(0);
                } else {
                    setX(maxX);
                }
                long duration = System.currentTimeMillis() - pressTime;
                // A press longer than 500 ms returns before super.onTouchEvent, so the release
                // never reaches View.onTouchEvent, where a click listener would fire.
                if (duration > 500) return true;
            }
            break;
        }
        // Other events go to the base handler, and returning true keeps the rest of the gesture in
        // this view.
        super.onTouchEvent(event);
        return true;
    }

    public void setNum(String num) {
        numberText.setText(num);
    }

    public final void initView() {
        // The slop is read at construction, before onInterceptTouchEvent compares moves against
        // it.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        inflate(getContext(), R.layout.download_float_layout, this);
        numberText = findViewById(R.id.number);
    }
}
