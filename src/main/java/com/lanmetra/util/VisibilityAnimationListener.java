package com.lanmetra.util;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {

    final boolean visible;
    final View target;
    final int id;

    VisibilityAnimationListener(boolean visible, View target, int id) {
        this.visible = visible;
        this.target = target;
        this.id = id;
    }

    /**
     * The view is hidden only after a hide animation ends. The pending entry is removed only while
     * it still holds this animation's state, so a newer animation for the same id keeps its entry.
     */
    public void onAnimationEnd(Animation animation) {
        if (!visible) {
            target.setVisibility(View.INVISIBLE);
        }

        // Remove from the map once animation ends,
        // If another animation for this view wasn't started
        if (ViewUtils.pendingVisibility.containsKey(id)) {
            if(ViewUtils.pendingVisibility.get(id) == visible) {
                ViewUtils.pendingVisibility.remove(id);
            }
        }
    }

    public void onAnimationRepeat(Animation animation) {

    }

    public void onAnimationStart(Animation animation) {

    }
}
