/*
 * Runs on the main looper to check whether the activity's main toolbar has settled, then locates
 * the trigger item's target view. If the toolbar is laid out, attached and not in layout, the
 * target rect is computed at once. Otherwise a pre-draw listener retries on later frames. The
 * context is held through a weak reference.
 */
package com.lanmetra.util.trigger;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

import com.lanmetra.thechurchapp.getsemaniministries.R;

import java.lang.ref.WeakReference;

class TargetViewPostRunnable implements Runnable {
    final TriggerItem item;
    final TriggerItem.ActionCallback callback;
    final WeakReference<Context> contextRef;

    TargetViewPostRunnable(TriggerItem item,
                           TriggerItem.ActionCallback callback,
                           WeakReference<Context> contextRef) {
        this.item = item;
        this.callback = callback;
        this.contextRef = contextRef;
    }

    @Override
    public void run() {
        if (this.callback == null) {
            return;
        }

        // The reference may be empty once the context has been collected; the instanceof check
        // then yields no toolbar, and the run ends.
        Context context = this.contextRef.get();

        View toolbarView = (context instanceof Activity) ?
                ((Activity) context).findViewById(R.id.main_toolbar) : null;

        if (toolbarView == null) { // toolbar is not found.
            return;
        }

        if (ViewCompat.isLaidOut(toolbarView) && ViewCompat.isAttachedToWindow(toolbarView) && !ViewCompat.isInLayout(toolbarView)) {
            // Toolbar is initialized
            if (this.item.updateTargetViewRect(context) != null) {
                // A null rect means the target view was not found; the callback is then skipped
                // and no retry is scheduled.
                this.callback.onTargetReady();
            }
        } else {
            ViewTreeObserver observer = toolbarView.getViewTreeObserver();

            // wait till the toolbar is about to be drawn before locating the target view.
            observer.addOnPreDrawListener(new TargetViewPreDrawListener(this, toolbarView));
        }
    }
}
