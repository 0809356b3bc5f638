/*
 * Turns gesture detector events into ContentGestureDetector.GestureListener calls. It reaches the
 * listener through a weak reference, so a collected listener simply gets nothing. Vertical scroll
 * reports are throttled by the scrolling flag: onScroll sets it, and a ResetScrollFlagTask clears
 * it on the main thread 200 ms later.
 */
package com.lanmetra.thechurchapp.api;

import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ContentGestureDetector owner;
    /**
     * A raw WeakReference, so each callback casts its referent.
     */
    final WeakReference listenerRef;
    boolean scrolling = false;

    ScrollGestureListener(ContentGestureDetector owner, WeakReference listenerRef) {
        this.owner = owner;
        this.listenerRef = listenerRef;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        ContentGestureDetector.GestureListener listener = (ContentGestureDetector.GestureListener) this.listenerRef.get();
        if (listener != null) {

            int scrollY = owner.view.getScrollY();
            // Fast flings are reported only when the view is scrolled away from its top.
            if (scrollY > 0) {

                // The threshold applies to vertical speed in pixels per second in either
                // direction, e.g. -6000 qualifies and 4999 does not.
                if (Math.abs(velocityY) >= 5000) {
                    listener.onContentScrollFast();
                }
            }
        }

        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        ContentGestureDetector.GestureListener listener = (ContentGestureDetector.GestureListener) this.listenerRef.get();
        if (!scrolling && listener != null) {

            // distanceY is the previous position minus the current one, so a finger moving down
            // gives a negative value; a report needs more than 50 pixels between two events.
            if (Math.abs(distanceY) > 50) {

                // Passes true for scrollingUp when distanceY is negative, that is, when the finger
                // moves down the screen.
                listener.onContentScrollVertical(distanceY < 0);
                // Set right after reporting, so later scroll events are ignored until the reset
                // task runs.
                scrolling = true;

                // Suppress further scroll events for a short time
                Handler handler = new Handler(Looper.getMainLooper());
                // Posted to the main looper, so the flag is cleared there after 200 ms.
                handler.postDelayed(new ResetScrollFlagTask(this), 200);
            }
        }

        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        ContentGestureDetector.GestureListener listener = (ContentGestureDetector.GestureListener) this.listenerRef.get();
        if (listener != null) {
            // GestureDetector also calls this for the first tap of a double tap.
            listener.onContentTapped();
        }

        return true;
    }
}
