/*
 * Glide model loader that fetches a CachingGlideUrl through HttpRequest and passes the URL's
 * CacheFlags along. It only claims URLs flagged preferCache or noCache. Each request gets a
 * UrlStreamFetcher, which starts HttpRequest.fetch with a FetchCallback. That callback stores the
 * resulting stream back on the fetcher and reports to Glide and to the URL's DownloadListener.
 * Cleanup later closes the stored stream.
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
import com.lanmetra.util.http.HttpRequest;

import java.io.IOException;
import java.io.InputStream;

public final class CachingGlideUrlLoader implements ModelLoader<CachingGlideUrl, InputStream> {
	@Override
	public ModelLoader.LoadData<InputStream> buildLoadData(CachingGlideUrl glideUrl, int width, int height, Options options) {
		return new ModelLoader.LoadData<>(new ObjectKey(glideUrl), new UrlStreamFetcher(glideUrl));
	}
	
	@Override
	public boolean handles(CachingGlideUrl glideUrl) {
		// A URL with neither flag, such as one built with preferCache on an empty url, is not
		// handled by this loader.
		return glideUrl.getCacheFlags().preferCache || glideUrl.getCacheFlags().noCache;
	}

    public static final class CachingGlideUrlLoaderFactory implements ModelLoaderFactory<CachingGlideUrl, InputStream> {
        @Override
        public ModelLoader<CachingGlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CachingGlideUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }

    public static final class UrlStreamFetcher implements DataFetcher<InputStream> {
        private boolean cancelled;
        /**
         * Package-visible so FetchCallback can set it when the response arrives; cleanup closes
         * whatever it holds.
         */
        InputStream stream;
        final CachingGlideUrl glideUrl;
        /**
         * Used by FetchCallback as the Log tag.
         */
        final String tag = "InputStreamFetcher";

        public UrlStreamFetcher(CachingGlideUrl glideUrl) {
            this.glideUrl = glideUrl;
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
            // When cancelled, only the listener hears of it, with fromCache false and status -1;
            // Glide's callback is not called.
            if (cancelled) {
                DownloadListener listener = glideUrl.getListener();
                if (listener != null) {
                    listener.onLoadFinished(glideUrl, false, -1, "cancelled");
                }
            } else {
                new HttpRequest(new FetchCallback(this, callback)).fetch(glideUrl.toStringUrl(), null, glideUrl.getCacheFlags());
            }
        }

        @Override
        public void cleanup() {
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
            // Reports LOCAL for preferCache URLs and REMOTE for all others.
            return glideUrl.getCacheFlags().preferCache ? DataSource.LOCAL : DataSource.REMOTE;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
