/*
 * GlideUrl subclass that carries CacheFlags and an optional DownloadListener alongside the URL and
 * headers. The Builder collects the flags. Its build method turns noCache into a request header,
 * then copies the flags and the listener onto the new instance, where CachingGlideUrlLoader and
 * FetchCallback read them.
 */
package com.lanmetra.util.glide;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.CacheFlags;

public final class CachingGlideUrl extends GlideUrl {
    private DownloadListener listener;
    /**
     * Read by CachingGlideUrlLoader.handles and passed on to HttpRequest.fetch.
     */
    private final CacheFlags cacheFlags = new CacheFlags();

    public CachingGlideUrl(String url, Headers headers) {
        super(url, headers);
    }

    public final void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public final DownloadListener getListener() {
        return this.listener;
    }

    public final CacheFlags getCacheFlags() {
        return this.cacheFlags;
    }

    public static final class Builder {
        private DownloadListener listener;
        private final CacheFlags cacheFlags = new CacheFlags();
        private String url;

        public Builder(String url) {
            this.url = url;
        }

        public final Builder withListener(DownloadListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Headers are decided only here, so noCache and preferCache may be called in any order
         * before build; Builder(u).noCache().build() yields a Cache-Control: max-age=0 header and
         * noCache true.
         */
        public final CachingGlideUrl build() {
            LazyHeaders.Builder headers = new LazyHeaders.Builder();
            if (cacheFlags.noCache) {
                headers.addHeader("Cache-Control", "max-age=0");
            }
            CachingGlideUrl glideUrl = new CachingGlideUrl(url, headers.build());
            glideUrl.setListener(listener);
            glideUrl.getCacheFlags().preferCache = cacheFlags.preferCache;
            glideUrl.getCacheFlags().noCache = cacheFlags.noCache;
            return glideUrl;
        }

        public final Builder preferCache() {
            cacheFlags.cacheConfigured = true;
            // Set to the negation of StringUtils2.isEmpty(url), so for an empty url the flag stays
            // false and CachingGlideUrlLoader will not handle the result.
            cacheFlags.preferCache = !StringUtils2.isEmpty(url);
            return this;
        }

        public final Builder noCache() {
            cacheFlags.cacheConfigured = true;
            cacheFlags.noCache = true;
            return this;
        }
    }
}
