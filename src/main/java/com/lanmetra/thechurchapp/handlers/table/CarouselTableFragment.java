/*
 * Builds the album screen from a CarouselTableHandler: a ViewPager of large pages fed by
 * CarouselTablePagerAdapter, a row of thumbnails and a description. The handler's selectedIndex is
 * the shared state: it picks the opening page and is rewritten for each page shown. Tapping a
 * thumbnail moves the pager, and CarouselPageChangeListener calls back into
 * updateUIWithPhotoDetail and setCurrentImageInSmallCarousel. The adapter lives only as long as
 * the view and is released in onDestroyView.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;

import java.net.URL;

/**
 * Shows a photo album: one large page per row, a strip of small thumbnails below it and the
 * selected page's description. The strip and the description are the chrome; a tap on the large
 * image toggles it and dragging hides it.
 */
public class CarouselTableFragment extends HandlerFragment {

    private CarouselTablePagerAdapter adapter;

    public CarouselTableFragment() {
    }

    @SuppressLint("ValidFragment")
    public CarouselTableFragment(NavigationHandler handler) {
        super(handler);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.table_carousel;
    }

    @Override
    public void initializeContent() {
        super.initializeContent();
        CarouselTableHandler carouselHandler = (CarouselTableHandler) handler;
        setTitle(carouselHandler.getHeaderTitle() != null ? carouselHandler.getHeaderTitle() : carouselHandler.tableTitle);
        // With no rows the pager, thumbnails and listener are never set up, so only the title
        // shows and adapter stays null, which onDestroyView allows.
        if (carouselHandler.tableRows == null || carouselHandler.tableRows.isEmpty()) {
            showContent();
            return;
        }

        ViewPager largePager = (ViewPager) findViewById(R.id.large_carousel);
        adapter = new CarouselTablePagerAdapter(getActivity(), carouselHandler, ActivityUtils.getScreenWidth(), ActivityUtils.getDisplayMetrics().heightPixels);
        adapter.setClickListener(new ToggleChromeClickListener(this));
        largePager.setAdapter(adapter);
        setupSmallCarousel(carouselHandler, largePager);

        // The page is set before the listener comes, so the set-up below runs once for it.
        int position = Math.max(carouselHandler.selectedIndex, 0);
        // A negative selectedIndex such as -1 has become 0 here, so the first page opens; false
        // skips the scroll animation.
        largePager.setCurrentItem(position, false);
        largePager.addOnPageChangeListener(new CarouselPageChangeListener(this, this));
        updateUIWithPhotoDetail(position);
        setCurrentImageInSmallCarousel(position);
        showContent();
    }

    /**
     * One thumbnail per row; tapping one jumps the large pager to its page.
     */
    private void setupSmallCarousel(CarouselTableHandler carouselHandler, ViewPager largePager) {
        LinearLayout smallCarousel = (LinearLayout) findViewById(R.id.small_carousel);
        // Clearing first keeps a repeated call from appending a second set of thumbnails.
        smallCarousel.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.small_carousel_thumbnail_width);
        for (int i = 0; i < carouselHandler.tableRows.size(); i++) {
            ImageView thumbnail = new ImageView(getActivity());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setOnClickListener(new PageClickListener(this, largePager, i));
            // Child index equals row index, which setCurrentImageInSmallCarousel relies on to find
            // a page's thumbnail.
            smallCarousel.addView(thumbnail, size, size);
            URL url = carouselHandler.tableRows.get(i).getOptimalUrl(size, 0, null);
            // A row without an image URL still gets an empty thumbnail, so the indexes stay
            // aligned.
            if (url != null) {
                ImageLoader.load(url.toString(), GlideKt.with(this)).into(thumbnail);
            }
        }
    }

    /**
     * Shows the description of the page's content, loading the content first when needed.
     */
    void updateUIWithPhotoDetail(int position) {
        CarouselTableHandler carouselHandler = (CarouselTableHandler) handler;
        // Storing the index keeps the handler in step with the pager, so a rebuilt view opens on
        // this page.
        carouselHandler.selectedIndex = position;
        CarouselContentHandler content = carouselHandler.getItemContent(position);
        // Until the content has data, the row's alternative text is shown; for example, page 2
        // first shows row 2's alternative instead of the body.
        String description = content != null && content.hasData() ? content.body : carouselHandler.tableRows.get(position).getAlternative();
        ViewUtils.setText(contentRootView, R.id.description, description, false);
        // Content that already has data, or a row with no content handler, starts no request.
        if (content != null && !content.hasData()) {
            content.setOnContentLoadedListener(new CarouselContentLoadedListener(this, contentRootView, position));
            content.loadData();
        }
    }

    /**
     * Marks the page's thumbnail as the selected one and scrolls it into view.
     */
    void setCurrentImageInSmallCarousel(int position) {
        LinearLayout smallCarousel = (LinearLayout) findViewById(R.id.small_carousel);
        for (int i = 0; i < smallCarousel.getChildCount(); i++) {
            // The selected thumbnail is fully opaque and every other one half transparent, so the
            // previous selection is dimmed again without being tracked.
            smallCarousel.getChildAt(i).setAlpha(i == position ? 1f : 0.5f);
        }
        // getChildAt gives null for a position past the last thumbnail, which skips the scroll.
        View thumbnail = smallCarousel.getChildAt(position);
        if (thumbnail != null) {
            ((HorizontalScrollView) findViewById(R.id.small_carousel_scroll)).smoothScrollTo(thumbnail.getLeft(), 0);
        }
    }

    void showChrome(boolean show) {
        ViewUtils.setVisible(findViewById(R.id.carousel_chrome), show);
    }

    void toggleChrome() {
        // Any state other than VISIBLE, such as GONE or INVISIBLE, counts as hidden, so the toggle
        // then shows the chrome.
        showChrome(findViewById(R.id.carousel_chrome).getVisibility() != View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // The adapter is released and dropped with the view, so a later initializeContent
            // builds a new one.
            adapter.release();
            adapter = null;
        }
        super.onDestroyView();
    }
}
