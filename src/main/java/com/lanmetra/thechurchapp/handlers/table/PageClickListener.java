/*
 * On a tap, records the click for analytics, then jumps the large pager straight to a fixed page
 * with no smooth scroll.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.heapanalytics.android.internal.HeapInternal;

class PageClickListener implements View.OnClickListener {
    final CarouselTableFragment fragment;
    final ViewPager pager;
    final int page;

    PageClickListener(CarouselTableFragment fragment, ViewPager pager, int page) {
        this.fragment = fragment;
        this.pager = pager;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);

        // Passing false turns off the scroll animation; the pager's page-change listener still
        // reports the new page.
        this.pager.setCurrentItem(this.page, false);
    }
}
