/*
 * Animation listener that, when an animation ends, shows the fragment's ViewAnimator child at
 * currentViewState; start and repeat do nothing.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.view.animation.Animation;
import android.widget.ViewAnimator;

class ViewStateAnimationListener implements Animation.AnimationListener {
    final HandlerFragment fragment;

    ViewStateAnimationListener(HandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Both values are read when the animation ends, so the latest currentViewState applies; a
        // null animator is skipped.
        ViewAnimator viewStates = fragment.viewStates;
        if (viewStates != null)
            viewStates.setDisplayedChild(fragment.currentViewState);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
