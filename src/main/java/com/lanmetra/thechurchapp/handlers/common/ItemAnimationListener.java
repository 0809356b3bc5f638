/*
 * Animation listener for one row of AnimatedListAdapter. When the row's enter animation starts, it
 * makes the view visible and schedules the next position. Rows therefore start one after another
 * without waiting for each to finish; the end and repeat callbacks do nothing.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.view.View;
import android.view.animation.Animation;

class ItemAnimationListener implements Animation.AnimationListener {

    final AnimatedListAdapter adapter;
    final View view;
    final int position;

    ItemAnimationListener(AnimatedListAdapter adapter, View view, int position) {
        this.adapter = adapter;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if(this.view != null) {
            this.view.setVisibility(View.VISIBLE);
        }
        this.adapter.scheduleItemAnimation(this.position + 1);
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
