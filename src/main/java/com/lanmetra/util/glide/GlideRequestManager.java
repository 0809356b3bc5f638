/*
 * RequestManager subclass whose request builders are GlideRequestBuilder. The as method creates
 * them, and the inherited asBitmap, asDrawable and load paths build through as, which is why their
 * results can be cast. setRequestOptions keeps the stored options of type GlideRequestOptions.
 */
package com.lanmetra.util.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    public GlideRequestBuilder<Drawable> loadDrawable(Object model) {
        // RequestManager.load returns a Drawable builder, so this is the typed Drawable entry
        // point that ImageLoader uses.
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions requestOptions) {
        if (!(requestOptions instanceof GlideRequestOptions)) {
            // Plain RequestOptions, such as the defaults from TCAGlideModule, are copied into a
            // new GlideRequestOptions via apply.
            requestOptions = new GlideRequestOptions().apply(requestOptions);
        }
        super.setRequestOptions(requestOptions);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }
}
