package com.lanmetra.widgets.showcase;

import android.os.MessageQueue;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.getsemaniministries.R;

import java.lang.ref.WeakReference;

/**
 * Runs once the main queue is idle: shows the dialog's root, places the halo on the trigger's target
 * and fades and scales the card in.
 */
class ShowAnimationIdleHandler implements MessageQueue.IdleHandler {
    final WeakReference<ShowcaseDialogFragment> fragmentRef;
    final ViewGroup cardView;

    ShowAnimationIdleHandler(ShowcaseDialogFragment fragment, WeakReference<ShowcaseDialogFragment> fragmentRef, ViewGroup cardView) {
        this.fragmentRef = fragmentRef;
        this.cardView = cardView;
    }

    @Override
    public boolean queueIdle() {
        ShowcaseDialogFragment dialogFragment = fragmentRef.get();
        // A fragment destroyed in the meantime has no root view left to show.
        if (dialogFragment == null || dialogFragment.rootView == null) {
            return false;
        }
        dialogFragment.rootView.setVisibility(View.VISIBLE);

        ShowcaseHaloView haloView = (ShowcaseHaloView) dialogFragment.rootView.findViewById(R.id.halo);
        if (haloView != null && dialogFragment.item != null) {
            haloView.setTarget(dialogFragment.item.targetViewRect);
        }

        cardView.setAlpha(0f);
        cardView.setScaleX(0.9f);
        cardView.setScaleY(0.9f);
        cardView.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).start();
        // false removes this handler from the queue, so the entrance runs once.
        return false;
    }
}
