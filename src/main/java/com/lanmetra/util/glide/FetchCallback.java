/*
 * Adapter from HttpRequest's response callbacks to Glide's DataCallback and the URL's
 * DownloadListener. Each outcome first resolves the Glide load, with data or with an IOException.
 * Then, if a listener is set, it calls onLoadFinished with the URL, a fromCache flag, a status and
 * a message. Only onResponse with bytes succeeds; cancellation, failure, an empty response and Not
 * Modified all fail the Glide load.
 */
package com.lanmetra.util.glide;

import android.util.Log;

import com.bumptech.glide.load.data.DataFetcher;
import com.lanmetra.util.AnalyticsTracker;
import com.lanmetra.util.glide.CachingGlideUrlLoader.UrlStreamFetcher;
import com.lanmetra.util.http.HttpResponseCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class FetchCallback extends HttpResponseCallback {
    
    final UrlStreamFetcher fetcher;
    /**
     * Raw DataCallback from UrlStreamFetcher.loadData; each handler below calls either onDataReady
     * or onLoadFailed on it once.
     */
    final DataFetcher.DataCallback callback;

    FetchCallback(UrlStreamFetcher fetcher, DataFetcher.DataCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    /**
     * Fails the Glide load, then reports to the listener with fromCache taken from preferCache and
     * status -1.
     */
    @Override
    public void onCancelled() {
        String message = "Canceled : " + fetcher.glideUrl.toStringUrl();
        callback.onLoadFailed(new IOException(message));
        DownloadListener listener;
        if ((listener = fetcher.glideUrl.getListener()) != null) {
            listener.onLoadFinished(
            	fetcher.glideUrl, 
            	fetcher.glideUrl.getCacheFlags().preferCache, 
            	-1, message);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A null exception is replaced so that Glide and the listener still get an error and a
        // message.
        if (e == null) {
            e = new IOException(new StringBuilder()
            	.append("Failed to receive response due to unhandled exception for: ")
            	.append(fetcher.glideUrl.toStringUrl())
            	.toString());
        }
        callback.onLoadFailed(e);
        DownloadListener listener;
        if ((listener = fetcher.glideUrl.getListener()) != null) {
            CachingGlideUrl url = fetcher.glideUrl;
            String localizedMessage = e.getLocalizedMessage();
            listener.onLoadFinished(url,
            	fetcher.glideUrl.getCacheFlags().preferCache, 
            	-1, localizedMessage);
        }
    }

    @Override
    public void onResponse(byte[] bytes, int status, Map<String, String> headers, boolean fromCache) {
        // The stream is stored on the fetcher, not only passed on, so that
        // UrlStreamFetcher.cleanup can close it.
        fetcher.stream = bytes != null ? new ByteArrayInputStream(bytes) : null;
        DownloadListener listener;
        if ((fetcher.stream != null)) {
            callback.onDataReady(fetcher.stream);
            // On success the listener gets the real status and no message.
            if ((listener = fetcher.glideUrl.getListener()) != null)
                listener.onLoadFinished(
                	fetcher.glideUrl, 
                	fromCache, 
                	status, null);
        } else {
            StringBuilder strBuilder;
            // With no bytes, the message depends on the source: onResponse(null, 500, h, false)
            // gives "Failed to receive response for: <url>, http status: 500", while fromCache
            // true gives a cache-miss message without a status.
            if (fromCache) {
                strBuilder = new StringBuilder();
                strBuilder.append("Cache miss for url: ");
                strBuilder.append(fetcher.glideUrl.toStringUrl());
            } else {
                strBuilder = new StringBuilder();
                strBuilder.append("Failed to receive response for: ");
                strBuilder.append(fetcher.glideUrl.toStringUrl());
                strBuilder.append(", http status: ");
                strBuilder.append(status);
            }
            String message = strBuilder.toString();
            callback.onLoadFailed(new IOException(message));
            // Again the listener gets status -1.
            if ((listener = fetcher.glideUrl.getListener()) != null)
                listener.onLoadFinished(
                	fetcher.glideUrl, 
                	fromCache, 
                	-1, message);
        }
        // Analytics are sent only for cache answers, after the callbacks, tagging a hit when bytes
        // arrived and a miss otherwise.
        if ((fromCache)) {
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("event_type", fetcher.stream != null ? "cache_hit" : "cache_miss");
            properties.put("url", fetcher.glideUrl.toStringUrl());
            AnalyticsTracker.INSTANCE.trackEvent("downloader_downloadurl", properties);
        }
    }

    @Override
    public void onNotModified(byte[] bytes, Map<String, String> headers) {
        String message;
        Exception error;
        DownloadListener listener;
        // Not Modified is treated as a failed load: the bytes and headers are ignored, and the
        // listener gets status 304.
        message = "Not Modified : " + fetcher.glideUrl.toStringUrl();
        Log.d(fetcher.tag, message);
        error = (new IOException(message));
        callback.onLoadFailed(error);
        if ((listener = fetcher.glideUrl.getListener()) != null)
            listener.onLoadFinished(fetcher.glideUrl, fetcher.glideUrl.
            	getCacheFlags().preferCache, HttpURLConnection.HTTP_NOT_MODIFIED, message);
    }
}
