package com.lanmetra.widgets.showcase;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;

import java.util.ArrayList;

/**
 * Receives the downloaded header image of a showcase. Either way the pending resource is counted
 * as done, so a failed image still lets the showcase show without it.
 */
class ShowcaseImageListener implements ImageLoader.ImageLoadListener {
    final ShowcaseContentHandler handler;
    final ArrayList<Bitmap> images;

    ShowcaseImageListener(ShowcaseContentHandler handler, ArrayList<Bitmap> images) {
        this.handler = handler;
        this.images = images;
    }

    @Override
    public void onLoaded(ImageView view, boolean refill) {
        if (!images.isEmpty()) {
            handler.bitmap = images.get(0);
        }
        handler.onPendingResourceCompleted();
    }

    @Override
    public void onError(ImageView view) {
        handler.onPendingResourceCompleted();
    }
}
