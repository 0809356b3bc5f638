package com.lanmetra.widgets;

import android.animation.Animator;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Moves the indicator's selection to the dot of the newly selected page: the old dot animates to
 * the unselected look and the new one to the selected look.
 */
class DotPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final DotIndicator indicator;

    DotPageChangeListener(DotIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageSelected(int position) {
        int dotPosition = indicator.adapter.getDotPosition(position);
        // A repeated call for the dot already selected changes nothing.
        if (dotPosition == indicator.selectedPage) {
            return;
        }

        animateDot(indicator.getChildAt(indicator.selectedPage), indicator.unselectedDotRes, indicator.unselectedAnimator);
        animateDot(indicator.getChildAt(dotPosition), indicator.selectedDotRes, indicator.selectedAnimator);
        indicator.selectedPage = dotPosition;
    }

    private void animateDot(View dot, int drawableRes, Animator animator) {
        if (dot == null) {
            return;
        }
        if (animator.isRunning()) {
            animator.end();
        }
        dot.setBackgroundResource(drawableRes);
        animator.setTarget(dot);
        animator.start();
    }
}
