package com.lanmetra.util.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns the touches of a view into press, release, click and long-press callbacks. onPress comes
 * pressDelay ms after touch down, onLongPress once the finger has stayed longPressDuration ms; a
 * release before that is a click. onRelease always ends the gesture.
 */
public class GestureTouchListener implements View.OnTouchListener {

    protected long longPressDuration = ViewConfiguration.getLongPressTimeout();
    protected long pressDelay = ViewConfiguration.getTapTimeout();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PressRunnable pressRunnable;
    private LongPressRunnable longPressRunnable;
    boolean longPressed;

    public GestureTouchListener(Context context) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelPending();
                longPressed = false;
                pressRunnable = new PressRunnable(this, view);
                longPressRunnable = new LongPressRunnable(this, view);
                handler.postDelayed(pressRunnable, pressDelay);
                handler.postDelayed(longPressRunnable, longPressDuration);
                return true;
            case MotionEvent.ACTION_UP:
                cancelPending();
                if (!longPressed) onClick(view);
                onRelease(view);
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelPending();
                onRelease(view);
                return true;
            default:
                return true;
        }
    }

    private void cancelPending() {
        handler.removeCallbacks(pressRunnable);
        handler.removeCallbacks(longPressRunnable);
    }

    public void onPress(View view) {
    }

    public void onLongPress(View view) {
    }

    public void onRelease(View view) {
    }

    /** A tap; by default the view's own click listener runs. */
    public void onClick(View view) {
        view.performClick();
    }
}
