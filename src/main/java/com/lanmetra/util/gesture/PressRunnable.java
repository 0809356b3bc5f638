/*
 * Posted with pressDelay on touch down; it runs onPress unless an up or cancel removes it first.
 */
package com.lanmetra.util.gesture;

import android.view.View;

final class PressRunnable implements Runnable {
    final GestureTouchListener listener;
    final View view;

    PressRunnable(GestureTouchListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        listener.onPress(view);
    }
}
