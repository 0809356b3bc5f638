/*
 * Runs when one carousel item's content has finished loading. It copies the parsed description
 * into that item's root view, then asks the large carousel's pager adapter to refresh the same
 * position so the full-size image can replace the thumbnail.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;
import com.lanmetra.util.ViewUtils;

class CarouselContentLoadedListener implements ContentHandler.ContentLoadedListener {
    final View rootView;
    final int position;
    final CarouselTableFragment fragment;

    CarouselContentLoadedListener(CarouselTableFragment fragment, View rootView, int position) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.position = position;
    }

    @Override
    public void onContentLoaded(ContentHandler contentHandler) {
        // The cast assumes the loaded handler is a CarouselContentHandler; any other type throws
        // ClassCastException here.
        CarouselContentHandler modelAlbumContentHandler = (CarouselContentHandler)contentHandler;
        ViewUtils.setText(this.rootView, R.id.description, modelAlbumContentHandler.body, false);

        final ViewPager pager = (ViewPager) this.rootView.findViewById(R.id.large_carousel);
        CarouselTablePagerAdapter adapter = (CarouselTablePagerAdapter) pager.getAdapter();

        // If the pager has no adapter yet, the refresh is skipped; setPrimaryItem picks up the
        // loaded content later.
        if (adapter != null) {
            adapter.refreshItem(this.position);
        }
    }
}
