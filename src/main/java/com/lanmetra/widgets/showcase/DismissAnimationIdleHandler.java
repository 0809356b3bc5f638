package com.lanmetra.widgets.showcase;

import android.os.MessageQueue;
import android.view.ViewGroup;

/**
 * Runs once the main queue is idle: fades the card out and dismisses the dialog when the fade ends.
 */
class DismissAnimationIdleHandler implements MessageQueue.IdleHandler, Runnable {
    final ShowcaseDialogFragment fragment;
    final ViewGroup content;

    DismissAnimationIdleHandler(ShowcaseDialogFragment fragment, ViewGroup content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public boolean queueIdle() {
        content.animate().alpha(0f).scaleX(0.9f).scaleY(0.9f).setDuration(200).withEndAction(this).start();
        return false;
    }

    @Override
    public void run() {
        fragment.dismiss();
    }
}
