/*
 * RequestBuilder subclass that re-declares common option and request methods with a
 * GlideRequestBuilder return type, so chains started from GlideRequestManager keep the extra
 * methods here. Most overrides call super and cast the result. The casts hold because the
 * inherited methods return this builder or a clone of it, and a clone keeps the runtime class. A
 * few methods drop super's result and return this instead. setThumbnail, addThumbnail and
 * setTransition wrap error, thumbnail and transition, which lets ImageLoader nest a cache request,
 * with a server fallback, as the thumbnail of a server request.
 */
package com.lanmetra.util.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private: instances come from GlideRequestManager.as.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> dontAnimate() {
        return (GlideRequestBuilder) super.dontAnimate();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> fitCenter() {
        return (GlideRequestBuilder) super.fitCenter();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestBuilder) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (GlideRequestBuilder) super.placeholder(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        return (GlideRequestBuilder) super.override(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> requestOptions) {
        // Merges the given options into this builder, as ImageLoader does with the centerCrop from
        // defaultOptions.
        return (GlideRequestBuilder) super.apply(requestOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // RequestBuilder.listener replaces any listeners set earlier; use addListener to append
        // another.
        super.listener(requestListener);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority importance) {
        return (GlideRequestBuilder) super.priority(importance);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // TCAGlideModule's defaults set DiskCacheStrategy.NONE, and calling this overrides that
        // for this request only.
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder) super.downsample(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> signature(Key signature) {
        // Replaces, for this request, the AppVersionKey signature set by TCAGlideModule's
        // defaults.
        return (GlideRequestBuilder) super.signature(signature);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        // Sets a typed Glide Option on this request; the value type Y must match the option.
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    /**
     * Wrapper around super.error(RequestBuilder): the given request is the fallback when this one
     * fails.
     */
    public GlideRequestBuilder<TranscodeType> setThumbnail(RequestBuilder<TranscodeType> thumbnail) {
        super.error(thumbnail);
        return this;
    }

    /**
     * ImageLoader calls this on each of its three URL requests, since each builder holds its own
     * transition.
     */
    public GlideRequestBuilder<TranscodeType> setTransition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> cls) {
        return (GlideRequestBuilder) super.decode(cls);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        // The model is set on this builder; super's result is ignored and this is returned, so the
        // subclass type survives.
        super.load(model);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequestBuilder) super.skipMemoryCache(skip);
    }

    /**
     * Narrows the return type of RequestBuilder.addListener.
     */
    public GlideRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    /**
     * Wrapper around super.thumbnail(RequestBuilder), kept apart from setThumbnail, which calls
     * super.error.
     */
    public GlideRequestBuilder<TranscodeType> addThumbnail(RequestBuilder<TranscodeType> thumbnail) {
        super.thumbnail(thumbnail);
        return this;
    }

    @Override
    public GlideRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean cacheOnly) {
        // When true, the request fails instead of fetching if Glide's caches miss.
        return (GlideRequestBuilder) super.onlyRetrieveFromCache(cacheOnly);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Object.clone keeps the runtime class, so the cast cannot fail.
        return (GlideRequestBuilder) super.clone();
    }
}
