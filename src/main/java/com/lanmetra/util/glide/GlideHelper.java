package com.lanmetra.util.glide;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.lanmetra.util.cache.CacheItem;

/**
 * Builds Glide requests for images kept in the app's LocalCache (served by CacheItemLoader).
 */
public final class GlideHelper {
    private GlideHelper() {
    }

    public static GlideRequestBuilder<Drawable> createRequest(CacheItem item, GlideRequestManager requestManager, RequestOptions options, RequestListener<Drawable> listener) {
        return requestManager.loadDrawable(item).apply(options).listener(listener);
    }
}
