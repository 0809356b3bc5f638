/*
 * LRU bitmap cache whose capacity counts kilobytes of pixel data.
 */
package com.lanmetra.util;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {

    final ImageLoader loader;

    BitmapLruCache(ImageLoader loader, int maxSize) {
        super(maxSize);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts whole KB, rounded down: a 4,000,000-byte bitmap counts as 3906.
        return value.getByteCount() / 1024;
    }
}
