/*
 * Horizontal row of dots that mirrors the pages of a ViewPager whose adapter is a DotPagerAdapter.
 * Attributes are read first; initDefaults then fills unset values and loads four animators: a
 * selected and an unselected pair, each with a zero-duration instant copy. setViewPager builds one
 * dot per adapter dot, with the current one styled as selected. It then registers a page-change
 * listener and a data-set observer, both constructed with this view.
 */
package com.lanmetra.widgets;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.dotViewPager.DotPagerAdapter;

/**
 * A view pager dot indicator.
 */
public class DotIndicator extends LinearLayout {

    /**
     * These animators keep the resource's own duration; the instant pair below are separate copies
     * set to zero duration.
     */
    Animator selectedAnimator, unselectedAnimator;

    private Animator selectedInstantAnimator, unselectedInstantAnimator;

    ViewPager viewPager;

    DotPagerAdapter adapter;

    /**
     * -1 marks a size not yet set; initDefaults replaces any negative size with 5 dp.
     */
    private int dotMargin = -1, dotWidth = -1, dotHeight = -1, animatorRes = R.anim.scale_with_alpha, unselectedAnimatorRes = 0;

    int selectedDotRes = R.drawable.white_radius, unselectedDotRes = R.drawable.white_radius, selectedPage = -1;

    private final ViewPager.OnPageChangeListener pageChangeListener = new DotPageChangeListener(this);

    private DataSetObserver dataObserver = new DotDataSetObserver(this);

    private class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(final float value) {
            // Maps progress 0 to 1 and 1 to 0, so the unselected animator plays the selected
            // animation backwards when no separate resource is given.
            return Math.abs(1.0f - value);
        }
    }

    public DotIndicator(final Context context) {
        super(context);
        init(context, null);
    }

    public DotIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Rebuilds one dot per real page (the adapter's dot count), and an empty adapter leaves no dots. viewPager
     * and adapter must both be set first.
     */
    final void populateDots() {
        // Existing dots are removed first, so repeated calls rebuild the row instead of appending
        // to it.
        removeAllViews();
        int dotsCount = adapter.getDotCount();
        if (dotsCount <= 0) {
            return;
        }

        // Translates the pager position into a dot index; every other dot is drawn unselected, and
        // if no index matches, all dots are.
        int currentItem = adapter.getDotPosition(viewPager.getCurrentItem());

        for (int i = 0; i < dotsCount; i++) {
            int res;
            Animator animator;
            if (currentItem == i) {
                res = selectedDotRes;
                animator = selectedInstantAnimator;
            } else {
                res = unselectedDotRes;
                animator = unselectedInstantAnimator;
            }

            addDot(res, animator);
        }
    }

    private void addDot(final int drawableRes, final Animator animator) {
        // One instant animator is shared by all dots and retargeted here, so a run still in
        // progress is stopped before it moves to the new dot.
        if (animator.isRunning()) {
            animator.end();
            animator.cancel();
        }

        final View dot = new View(getContext());
        dot.setBackgroundResource(drawableRes);
        addView(dot, dotWidth, dotHeight);

        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dot.getLayoutParams();
        lp.rightMargin = dotMargin;
        lp.leftMargin = dotMargin;

        dot.setLayoutParams(lp);
        animator.setTarget(dot);
        animator.start();
    }

    private void initDefaults(final Context context) {
        int defaultPadding = ViewUtils.dpToPx(5.0);

        // When attributes were given, the margin defaults to 4 dp; without attributes it is still
        // -1 here and becomes 5 dp.
        dotWidth = dotWidth < 0 ? defaultPadding : dotWidth;
        dotHeight = dotHeight < 0 ? defaultPadding : dotHeight;
        dotMargin = dotMargin < 0 ? defaultPadding : dotMargin;
        animatorRes = animatorRes == 0 ? R.anim.scale_with_alpha : animatorRes;

        selectedAnimator = createSelectedAnimator(context);
        selectedInstantAnimator = createSelectedAnimator(context);
        // Zero duration makes the instant copies used by populateDots finish without a visible
        // transition.
        selectedInstantAnimator.setDuration(0);

        unselectedAnimator = createUnselectedAnimator(context);
        unselectedInstantAnimator = createUnselectedAnimator(context);
        unselectedInstantAnimator.setDuration(0);

        // A zero resource id falls back to the default drawable, and an unset unselected dot
        // reuses the selected one.
        selectedDotRes = selectedDotRes == 0 ? R.drawable.white_radius : selectedDotRes;
        unselectedDotRes = unselectedDotRes == 0 ? selectedDotRes : unselectedDotRes;
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // The indices below follow the order of the R.styleable.DotIndicator array.
        final TypedArray const_arr = context.obtainStyledAttributes(attrs, R.styleable.DotIndicator);

        dotWidth = const_arr.getDimensionPixelSize(6, -1);
        dotHeight = const_arr.getDimensionPixelSize(4, -1);
        dotMargin = const_arr.getDimensionPixelSize(5, ViewUtils.dpToPx(4.0));
        animatorRes = const_arr.getResourceId(0, R.anim.scale_with_alpha);
        unselectedAnimatorRes = const_arr.getResourceId(1, 0);
        selectedDotRes = const_arr.getResourceId(2, R.drawable.white_radius);
        unselectedDotRes = const_arr.getResourceId(3, selectedDotRes);

        const_arr.recycle();
    }

    private Animator createUnselectedAnimator(final Context context) {
        Animator animator;
        if (unselectedAnimatorRes == 0) {
            animator = AnimatorInflater.loadAnimator(context, animatorRes);
            animator.setInterpolator(new ReverseInterpolator());
        } else {
            animator = AnimatorInflater.loadAnimator(context, unselectedAnimatorRes);
        }
        return animator;
    }

    private void init(final Context context, final AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // Attributes must be read before initDefaults, which fills only values still unset and
        // loads the animators from the resources read.
        readAttributes(context, attrs);
        initDefaults(context);
    }

    private Animator createSelectedAnimator(final Context context) {
        return AnimatorInflater.loadAnimator(context, animatorRes);
    }

    /**
     *
     * @param pager the view pager to attach to
     */
    public void setViewPager(final ViewPager pager) {
        this.viewPager = pager;
        // The cast requires a DotPagerAdapter; a pager with another adapter type fails here,
        // before the null check.
        adapter = this.viewPager != null ? (DotPagerAdapter) this.viewPager.getAdapter() : null;

        // With no pager or adapter, the method returns before touching the dots, so any existing
        // dots stay.
        if (this.viewPager == null || adapter == null) {
            return;
        }

        selectedPage = 0;
        populateDots();
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        HeapInternal.instrument_androidx_viewpager_widget_ViewPager_addOnPageChangeListener(viewPager, pageChangeListener);
        // Registering the observer makes adapter notifications reach DotDataSetObserver.
        adapter.registerDataSetObserver(dataObserver);
    }
}
