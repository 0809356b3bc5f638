/*
 * Defers an image load until the view is about to draw, when its width is known, then starts the
 * download through the shared loader.
 */
package com.lanmetra.util;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final WeakReference viewRef;
    final String key;
    final boolean animate;
    final boolean useCache;
    final ImageLoader.BitmapCallback callback;

    ViewPreDrawListener(WeakReference reference, String key, boolean animate, boolean useCache, ImageLoader.BitmapCallback callback) {
        viewRef = reference;
        this.key = key;
        this.animate = animate;
        this.useCache = useCache;
        this.callback = callback;
    }

    @Override
    public boolean onPreDraw() {
        ImageView view = (ImageView) viewRef.get();
        // A collected view drops the load.
        if (view == null) {
            return true;
        }

        ViewTreeObserver obs = view.getViewTreeObserver();
        // Removed first so the load starts once, not on every frame.
        if (obs.isAlive())
            obs.removeOnPreDrawListener(this);

        ImageLoader.INSTANCE.startDownload(key, animate, useCache, view.getWidth(), callback);
        // Returning true lets the current frame draw.
        return true;
    }
}
