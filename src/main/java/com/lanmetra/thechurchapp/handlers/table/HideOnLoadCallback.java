/*
 * Hides a large carousel page's loading spinner once ImageLoader reports that the image has
 * loaded. onError does nothing, so the spinner keeps whatever visibility it had.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ViewUtils;

class HideOnLoadCallback implements ImageLoader.ImageLoadListener {
    final CarouselTablePagerAdapter adapter;
    final View spinner;
    final Context context;

    HideOnLoadCallback(CarouselTablePagerAdapter adapter, View spinner, Context context) {
        this.adapter = adapter;
        this.spinner = spinner;
        this.context = context;
    }

    @Override
    public void onLoaded(ImageView view, boolean b) {
        ViewUtils.setVisible(this.spinner, false, this.context);
    }

    @Override
    public void onError(ImageView imageView) {

    }
}
