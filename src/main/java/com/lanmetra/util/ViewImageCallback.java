/*
 * Bitmap callback for one ImageView, forwarding success or failure to an optional listener.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ViewImageCallback implements ImageLoader.BitmapCallback {

    final ImageView imageView;
    final String key;
    final ImageLoader.ImageLoadListener listener;

    ViewImageCallback(ImageView view, String key, ImageLoader.ImageLoadListener listener) {
        imageView = view;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public void onFailed() {
        if(imageView != null) {
            // A failure clears whatever image the view showed.
            imageView.setImageBitmap(null);
        }

        if(listener != null)
            listener.onError(imageView);
    }

    @Override
    public void onSuccess(Bitmap bitmap, boolean refill) {
        // A mismatched tag means the view was rebound, so the stale bitmap is dropped; the
        // listener is still told.
        if (imageView != null && key.equals((String) imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }

        if(listener != null)
            listener.onLoaded(imageView, refill);
    }
}
