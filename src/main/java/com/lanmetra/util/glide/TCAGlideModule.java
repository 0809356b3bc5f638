/*
 * Glide configuration module that adds this package's model loaders and sets app-wide default
 * request options.
 */
package com.lanmetra.util.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.lanmetra.util.cache.CacheItem;

import java.io.InputStream;

@GlideModule
public class TCAGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        super.registerComponents(context, glide, registry);

        // prepend puts this loader ahead of others that accept the model, such as Glide's own
        // GlideUrl loader, which also matches the subclass; when handles returns false, those
        // others take over.
        registry.prepend(CachingGlideUrl.class, InputStream.class, new CachingGlideUrlLoader.CachingGlideUrlLoaderFactory());
        registry.append(CacheItem.class, InputStream.class, new CacheItemLoader.CacheItemLoaderFactory());
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // No disk caching by default, and the AppVersionKey signature makes cache keys change with
        // the session id.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .signature(new AppVersionKey());
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
