package com.lanmetra.util.gesture;

import android.view.View;

final class LongPressRunnable implements Runnable {
    final GestureTouchListener listener;
    final View view;

    LongPressRunnable(GestureTouchListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        // Marks the gesture so the release that follows is not also taken as a click.
        listener.longPressed = true;
        listener.onLongPress(view);
    }
}
