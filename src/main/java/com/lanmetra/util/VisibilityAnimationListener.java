package com.lanmetra.util;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {

    final boolean visible;
    final View target;

    VisibilityAnimationListener(boolean visible, View target) {
        this.visible = visible;
        this.target = target;
    }

    /**
     * The view is hidden only after a hide animation ends. The pending entry is removed only while
     * it still holds this animation's state, so a newer animation for the same view keeps its entry.
     */
    public void onAnimationEnd(Animation animation) {
        if (!visible) {
            target.setVisibility(View.INVISIBLE);
        }

        // Remove from the map once animation ends,
        // If another animation for this view wasn't started
        if (ViewUtils.pendingVisibility.containsKey(target)) {
            if(ViewUtils.pendingVisibility.get(target) == visible) {
                ViewUtils.pendingVisibility.remove(target);
            }
        }
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {

    }
}
