/*
 * Turns the touches on a view into tap or hold callbacks. ACTION_DOWN posts a HoldRunnable on the
 * main-thread handler after the system long-press timeout. That runnable sets the shared holding
 * flag, calls onHoldStart, and then re-posts itself to call onHoldRepeat. ACTION_UP or
 * ACTION_CANCEL removes the pending runnable, then reports onHoldEnd if a hold began, or onTap for
 * an up that came before the timeout.
 */
package com.lanmetra.util.touch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tap-or-hold buttons: a short touch is a tap; a touch held past the long-press timeout starts a
 * hold, which repeats every REPEAT_INTERVAL ms until the finger lifts and the hold ends.
 */
public abstract class HoldTouchListener implements View.OnTouchListener {

    static final long REPEAT_INTERVAL = 250L;

    final Handler handler = new Handler(Looper.getMainLooper());
    private HoldRunnable holdRunnable;
    /**
     * Package-visible so HoldRunnable can set it on its first run; here it chooses between
     * onHoldEnd and onTap.
     */
    boolean holding;

    public HoldTouchListener(Context context) {
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Drops a runnable left from an earlier touch before it is replaced, so two repeat
                // loops never run together.
                handler.removeCallbacks(holdRunnable);
                holding = false;
                view.setPressed(true);
                holdRunnable = new HoldRunnable(this, view);
                handler.postDelayed(holdRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(holdRunnable);
                view.setPressed(false);
                // A cancel ends a started hold just as an up does, but a cancel before the timeout
                // reports nothing.
                if (holding) {
                    holding = false;
                    onHoldEnd(view);
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTap(view);
                }
                return true;
            default:
                return true;
        }
    }

    public abstract void onTap(View view);

    public abstract void onHoldStart(View view);

    public abstract void onHoldRepeat(View view);

    public abstract void onHoldEnd(View view);
}
