/*
 * Pre-draw hook that retries locating the target view on each frame until a rect is found, then
 * unregisters itself and fires the callback.
 */
package com.lanmetra.util.trigger;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class TargetViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final TargetViewPostRunnable runnable;
    final View view;

    TargetViewPreDrawListener(TargetViewPostRunnable runnable, View view) {
        this.runnable = runnable;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        Rect rect = this.runnable.item.updateTargetViewRect(this.runnable.contextRef.get());

        if (rect != null) {
            if (this.view.getViewTreeObserver().isAlive()) {
                this.view.getViewTreeObserver().removeOnPreDrawListener(this);
            }

            this.runnable.callback.onTargetReady();
        }

        // Returning true lets every frame draw; until a rect is found, the listener stays
        // registered.
        return true;
    }
}
