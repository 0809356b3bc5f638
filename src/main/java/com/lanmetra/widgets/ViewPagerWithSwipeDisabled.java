/*
 * Both touch hooks return false, so the pager never takes a gesture from its pages and never
 * consumes one itself; a page changes only through a setCurrentItem call.
 */
package com.lanmetra.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager that changes pages only through setCurrentItem (the bottom tabs), never by swiping.
 */
public class ViewPagerWithSwipeDisabled extends ViewPager {

    public ViewPagerWithSwipeDisabled(Context context) {
        super(context);
    }

    public ViewPagerWithSwipeDisabled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // False leaves taps and scrolls with the child pages.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // False hands events that reach the pager back to its parent.
        return false;
    }
}
