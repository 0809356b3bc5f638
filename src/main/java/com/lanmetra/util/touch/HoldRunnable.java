package com.lanmetra.util.touch;

import android.view.View;

final class HoldRunnable implements Runnable {
    final HoldTouchListener listener;
    final View view;

    HoldRunnable(HoldTouchListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        // The first run starts the hold; later runs repeat it until the touch ends.
        if (!listener.holding) {
            listener.holding = true;
            listener.onHoldStart(view);
        } else {
            listener.onHoldRepeat(view);
        }
        listener.handler.postDelayed(this, HoldTouchListener.REPEAT_INTERVAL);
    }
}
