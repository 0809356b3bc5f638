/*
 * Attaches a touch listener to a view. That listener forwards raw touches to a GestureListener and
 * feeds them to a GestureDetector, whose ScrollGestureListener turns flings, scrolls and taps into
 * the listener's callbacks. release clears the listener and the detector, so later touches reach
 * neither, while the view keeps its touch listener.
 */
package com.lanmetra.thechurchapp.api;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

public class ContentGestureDetector {
    public interface GestureListener {
        public void onContentScrollFast();
        public void onContentScrollVertical(boolean scrollingUp);
        public void onContentTapped();
        public void onContentTouch(View v, MotionEvent evt);
    }

    GestureListener listener = null;
    GestureDetector detector = null;
    View view = null;

    public ContentGestureDetector(Context context, View view, GestureListener listener) {
        // If any argument is null the object stays inert: no detector is built and nothing is
        // attached.
        if (context == null || view == null || listener == null)
            return;

        // Must be assigned before createListener, which captures this field in a weak reference.
        this.listener = listener;
        detector = new GestureDetector(context, createListener());

        attachTo(view);
    }

    public void release() {
        listener = null;
        detector = null;
    }

    public void attachTo(View view) {
        this.view = view;
        this.view.setOnTouchListener(new ContentTouchListener(this));
    }

    public GestureDetector.SimpleOnGestureListener createListener() {
        // Gesture callbacks hold the listener only weakly and stop once it is collected; raw
        // touches from ContentTouchListener use the strong field instead.
        WeakReference<GestureListener> weakListener = new WeakReference<>(listener);
        return new ScrollGestureListener(this, weakListener);
    }
}
