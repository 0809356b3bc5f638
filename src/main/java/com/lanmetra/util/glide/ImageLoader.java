/*
 * Helpers that build Glide requests through GlideRequestManager, with the logic in a Companion
 * object and static methods that forward to it. For a String model, loadWithTransition wires three
 * requests over two CachingGlideUrls, so a cached copy can show while the network copy loads.
 * Other models get a plain request.
 */
package com.lanmetra.util.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

public final class ImageLoader {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final RequestOptions defaultOptions() {
            // Center-crop only; the disk cache strategy and the signature come from
            // TCAGlideModule's defaults.
            return new RequestOptions().centerCrop();
        }

        public final GlideRequestBuilder<Drawable> load(Object item, GlideRequestManager glide) {
            return loadWithTransition(item, glide, defaultOptions(), null);
        }

        public final GlideRequestBuilder<Drawable> loadWithTransition(Object item, GlideRequestManager glide, RequestOptions requestOptions, DownloadListener listener) {
            // Any non-String model, such as a Uri, leaves url null and takes the plain branch.
            String url = (String) (!(item instanceof String) ? null : item);
            // The cross-fade lasts 400 milliseconds and is set on all three URL requests.
            DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade(400);
            GlideRequestBuilder load;
            if (url != null) {
                // One URL bypasses the cache, the other prefers it
                CachingGlideUrl.Builder builder = new CachingGlideUrl.Builder(url);
                builder.noCache();
                builder.withListener(listener);
                CachingGlideUrl serverUrl = builder.build();
                CachingGlideUrl.Builder cacheBuilder = new CachingGlideUrl.Builder(url);
                cacheBuilder.preferCache();
                cacheBuilder.withListener(listener);
                CachingGlideUrl cacheUrl = cacheBuilder.build();
                // The main request goes to the server with a no-cache header. Its thumbnail, added
                // below, is the cache request. If that cache request fails, its error request
                // falls back to the server URL again.
                load = glide.loadDrawable(serverUrl).apply(requestOptions).setTransition(transitionOptions);
                GlideRequestBuilder cacheRequest = glide.loadDrawable(cacheUrl).apply(requestOptions).setTransition(transitionOptions);
                cacheRequest = cacheRequest.setThumbnail(glide.loadDrawable(serverUrl).apply(requestOptions).setTransition(transitionOptions));
                load = load.addThumbnail(cacheRequest);
            } else {
                // Non-String models get neither the transition nor the listener.
                load = glide.loadDrawable(item).apply(requestOptions);
            }
            return load;
        }

        public final GlideRequestBuilder<Bitmap> loadBitmap(Object item, GlideRequestManager glide) {
            // Bitmap loads use no options, no transition and no caching URL.
            return glide.asBitmap().load(item);
        }
    }

    public static final RequestOptions defaultOptions() {
        return Companion.defaultOptions();
    }

    public static final GlideRequestBuilder<Drawable> load(Object item, GlideRequestManager glide) {
        return Companion.load(item, glide);
    }

    public static final GlideRequestBuilder<Drawable> loadWithTransition(Object item, GlideRequestManager glide, RequestOptions requestOptions, DownloadListener listener) {
        return Companion.loadWithTransition(item, glide, requestOptions, listener);
    }

    public static final GlideRequestBuilder<Bitmap> loadBitmap(Object item, GlideRequestManager glide) {
        return Companion.loadBitmap(item, glide);
    }
}
