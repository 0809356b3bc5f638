/*
 * Animates featured header pages as the ViewPager scrolls. For a page within one width of centre,
 * after shifting by the fragment's pager padding, the title and subtitle slide at different rates
 * and fade on a steep power curve. The image slides the opposite way, except on a landscape
 * tablet. Pages further away get a fully transparent title and subtitle.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ActivityUtils;

class FeaturedPageTransformer implements ViewPager.PageTransformer {
    final TableFragment fragment;
    final boolean isTabletLandscape;

    FeaturedPageTransformer(TableFragment fragment) {
        this.fragment = fragment;
        // Orientation is read once, at construction, so the value doesn't follow later rotations.
        this.isTabletLandscape = (ActivityUtils.isTablet() && ActivityUtils.getDisplayMetrics().widthPixels > ActivityUtils.getDisplayMetrics().heightPixels);
    }

    /**
     * Maps x in [-1, 1] to 1 - |x| and raises it to exp. For example, x = 0.5 with exp = 10 gives
     * about 0.001, so the text is nearly invisible halfway.
     */
    public float applyPower(float base, int exp) {
        float x = (base <= 0) ? base + 1.0f : 1.0f - base;
        return (float)Math.pow(x, exp);
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pagePadding = (int)this.fragment.getFeaturedHeaderPagerPadding();
        // The padding is subtracted as a fraction of the page width: padding 60 on width 600 makes
        // a centred page read x = -0.1.
        float x = position - (((float)pagePadding) / ((float)pageWidth));

        View title = view.findViewById(R.id.title);
        View subtitle = view.findViewById(R.id.subtitle);
        ImageView image = (ImageView) view.findViewById(R.id.featured_image);

        // The negated test also catches NaN, which occurs when both the padding and the width are
        // 0.
        if (x <= -1 || !(x <= 1)) {
            title.setAlpha(0f);
            subtitle.setAlpha(0f);
        } else {
            title.setTranslationX((pageWidth + title.getWidth()) * (x / 2));
            subtitle.setTranslationX((pageWidth + title.getWidth()) * (x / 3));

            if (!this.isTabletLandscape) {
                image.setTranslationX((pageWidth + title.getWidth()) * (x / 2) * -1);
            } else {
                image.setTranslationX(0);
            }

            title.setAlpha(this.applyPower(x, 10));
            subtitle.setAlpha(this.applyPower(x, 14));
        }
    }
}
