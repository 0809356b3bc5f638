/*
 * Sends each touch on the attached view first to the owner's listener, then to its gesture
 * detector, reading both fields on every event so release takes effect at once.
 */
package com.lanmetra.thechurchapp.api;

import android.view.MotionEvent;
import android.view.View;

class ContentTouchListener implements View.OnTouchListener {
    final ContentGestureDetector owner;

    ContentTouchListener(ContentGestureDetector owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent evt) {
        if (owner.listener != null)
            owner.listener.onContentTouch(v, evt);

        if (owner.detector != null)
            owner.detector.onTouchEvent(evt);

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
