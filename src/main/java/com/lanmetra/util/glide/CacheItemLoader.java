/*
 * Glide model loader that turns a CacheItem into an InputStream read from LocalCache. The factory
 * gives Glide a CacheItemLoader. For each request, buildLoadData pairs an ObjectKey on the item
 * with a new CacheItemFetcher. That fetcher opens the stream in loadData, hands it to Glide's
 * callback and closes it in cleanup. Cancelling only sets a flag, which loadData checks before it
 * starts.
 */
package com.lanmetra.util.glide;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.lanmetra.util.cache.CacheItem;
import com.lanmetra.util.cache.LocalCache;

import java.io.IOException;
import java.io.InputStream;

public final class CacheItemLoader implements ModelLoader<CacheItem, InputStream> {

	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(CacheItem cacheItem, int width, int height, Options options) {
		// The key wraps the item itself, so cache hits depend on CacheItem's own equals and
		// hashCode.
		return new ModelLoader.LoadData<>(new ObjectKey(cacheItem), new CacheItemFetcher(cacheItem));
	}
	
	@Override
	public boolean handles(CacheItem cacheItem) {
		// Claims every CacheItem; a bad item shows up later as a fetch failure, not here.
		return true;
	}

    public static final class CacheItemLoaderFactory implements ModelLoaderFactory<CacheItem, InputStream> {
        @Override
        public ModelLoader<CacheItem, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CacheItemLoader();
        }

        @Override
        public void teardown() {
        }
    }

    public static final class CacheItemFetcher implements DataFetcher<InputStream> {
        private boolean cancelled;
        private final CacheItem cacheItem;
        private InputStream stream;
        private final LoadSource source;

        enum LoadSource {
            DEFAULT,
            CACHE_ITEM
        }

        public CacheItemFetcher(CacheItem cacheItem) {
            this.cacheItem = cacheItem;
            // The constructor always picks CACHE_ITEM, so loadData reads from LocalCache and
            // getDataSource reports LOCAL.
            source = LoadSource.CACHE_ITEM;
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
            // A fetch cancelled before it starts returns without calling the callback at all.
            if (cancelled) {
                return;
            }
            IOException error = null;
            try {
                switch (source) {
                    case CACHE_ITEM:
                        stream = LocalCache.getCacheItemStream(cacheItem);
                        break;
                    default:
                        break;
                }
            } catch (IOException caught) {
                error = caught;
            }
            // Read back from the field the switch filled; the field is kept so that cleanup can
            // close the same stream.
            InputStream stream = this.stream;
            if (stream != null) {
                callback.onDataReady(stream);
                return;
            }
            // A null stream with no exception, for instance when LocalCache returns null, still
            // fails the load with a generic IOException.
            callback.onLoadFailed(error == null ? new IOException("Unable to obtain input stream") : error);
        }

        @Override
        public void cleanup() {
            // Close failures are swallowed, so cleanup never throws.
            try {
                InputStream stream = this.stream;
                if (stream != null) {
                    stream.close();
                    return;
                }
                return;
            } catch (IOException ignored) {
            }
        }

        @Override
        public DataSource getDataSource() {
            return source == LoadSource.CACHE_ITEM ? DataSource.LOCAL : DataSource.REMOTE;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
