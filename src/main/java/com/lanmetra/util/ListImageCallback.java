/*
 * Bitmap callback for list loads: each decoded bitmap is appended to the caller's list, and the
 * listener is notified with a null view on success or failure.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;

import java.util.List;

final class ListImageCallback implements ImageLoader.BitmapCallback {

    final List bitmaps;
    final ImageLoader.ImageLoadListener listener;

    ListImageCallback(List icons, ImageLoader.ImageLoadListener listener) {
        bitmaps = icons;
        this.listener = listener;
    }

    @Override
    public void onSuccess(Bitmap bitmap, boolean refill) {
        // A null list still notifies the listener.
        if (bitmaps != null)
            bitmaps.add(bitmap);

        if(listener != null)
            listener.onLoaded(null, refill);
    }

    @Override
    public void onFailed() {
        if(listener != null)
            listener.onError(null);
    }
}
