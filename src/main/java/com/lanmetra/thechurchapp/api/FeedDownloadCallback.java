/*
 * Adapts the HTTP results of one feed request to AppFeedManager. Failures go to logFeedLoadError;
 * responses and not-modified replies have their bytes decoded to text and are passed on with the
 * listener captured at construction.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.util.http.HttpResponseCallback;

import java.util.Map;

class FeedDownloadCallback extends HttpResponseCallback {
    final AppFeedManager owner;
    final AppFeedManager manager;
    final FeedListener listener;
    final String url;
    final String name;


    FeedDownloadCallback(AppFeedManager owner, AppFeedManager manager, FeedListener listener, String url, String name) {
        this.owner = owner;
        this.manager = manager;
        this.listener = listener;
        this.url = url;
        this.name = name;
    }

    @Override
    public void onFailure(Exception e) {
        manager.logFeedLoadError(e, url, name, listener);
    }

    @Override
    public void onResponse(byte[] data, int statusCode, Map<String, String> headers, boolean isCached) {
        // Null data gives a null string rather than an empty one; bytes are decoded with the
        // platform default charset.
        String decodedDataString = data != null ? new String(data) : null;
        manager.handleFeedLoaded(decodedDataString, statusCode, headers, listener, isCached);
    }

    @Override
    public void onNotModified(byte[] data, Map<String, String> headers) {
        String decodedDataString = data != null ? new String(data) : null;
        manager.handleFeedNotModified(decodedDataString, headers, listener);
    }
}
