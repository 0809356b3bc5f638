/*
 * Keeps the carousel fragment in step with the large pager. Starting a drag hides the fragment's
 * chrome. Settling on a page updates the detail UI and the small carousel's current image for that
 * position.
 */
package com.lanmetra.thechurchapp.handlers.table;

import androidx.viewpager.widget.ViewPager;

class CarouselPageChangeListener implements ViewPager.OnPageChangeListener {
    final CarouselTableFragment sourceFragment;
    final CarouselTableFragment targetFragment;

    CarouselPageChangeListener(CarouselTableFragment sourceFragment, CarouselTableFragment targetFragment) {
        this.sourceFragment = sourceFragment;
        this.targetFragment = targetFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            targetFragment.showChrome(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        targetFragment.updateUIWithPhotoDetail(position);
        targetFragment.setCurrentImageInSmallCarousel(position);
    }
}
