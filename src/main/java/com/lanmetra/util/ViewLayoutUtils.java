package com.lanmetra.util;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Utility functions for styling views
 */
public class ViewLayoutUtils {

    /**
     * Convenience function for changing a view's height, either in pixels or, for views inside a
     * ConstraintLayout, as a fraction of the parent when the value lies between 0 and 1.
     *
     * @param view   The view to adjust
     * @param height The fraction of the parent to occupy, or the height in pixels
     */
    public static void setViewHeight(View view, float height) {
        ViewGroup.LayoutParams ll = view.getLayoutParams();
        // The fraction branch needs ConstraintLayout params and a value strictly between 0 and 1.
        // Anything else goes to the pixel branch, so 1f becomes 1 px and 0.5f under another parent
        // becomes 0 px.
        if (ll instanceof ConstraintLayout.LayoutParams && height > 0f && height < 1f) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
            // for constraint percent sized layouts, the height parameter must be 0dp
            params.height = 0;
            params.matchConstraintPercentHeight = height;
            params.matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT;
            view.setLayoutParams(params);
        } else {
            // The cast truncates: 48.7f becomes 48 px.
            ll.height = (int) height;
            view.setLayoutParams(ll);
        }
    }

    /**
     * Convenience function for adjusting view visibility
     *
     * @param view    The view to adjust
     * @param visible The visibility of the view
     */
    public static void setViewVisibility(View view, int visible) {
        ViewUtils.setVisibility(view, visible);
    }

    /**
     * Convenience method for adjusting view margins
     *
     * @param view   The view to adjust
     * @param all    The margin to apply to all sides of the view
     * @param top    The top margin to apply
     * @param bottom The bottom margin to apply
     * @param left   The left margin to apply
     * @param right  The right margin to apply
     */
    public static void setMargins(View view, int all, int top, int bottom, int left, int right) {
        ViewGroup.LayoutParams ll = view.getLayoutParams();
        // Views whose parent gives no margin params are left unchanged.
        if (!(ll instanceof ViewGroup.MarginLayoutParams)) return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll;
        // A positive `all` overrides the per-side values. A zero or negative side value leaves
        // that margin as it was, so no margin can be set to 0 here.
        if (all > 0) {
            params.setMargins(all, all, all, all);
        } else {
            // only apply positive margins
            if (top > 0) params.topMargin = top;
            if (bottom > 0) params.bottomMargin = bottom;
            if (left > 0) params.leftMargin = left;
            if (right > 0) params.rightMargin = right;
        }
        // The params are reassigned so the view requests a new layout.
        view.setLayoutParams(params);
    }

    /**
     * Convenience method for setting view background attribute
     *
     * @param view    The view to adjust
     * @param bg_hash The background
     */
    public static void setViewBackground(View view, int bg_hash) {
        ViewUtils.setBackground(view, bg_hash);
    }

}
