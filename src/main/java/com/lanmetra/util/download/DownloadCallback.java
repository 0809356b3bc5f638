/*
 * Adapts the events of one HttpRequest to a Downloader.DownloadListener, passing the stored url
 * and tag back with every call. A body with a non-error status completes the download. A missing
 * body, an error status or an exception fails it, with the status or the exception text as the
 * cause.
 */
package com.lanmetra.util.download;

import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.http.HttpResponseCallback;

import java.util.Map;

/**
 * Turns the outcome of a download request into DownloadListener calls.
 */
class DownloadCallback extends HttpResponseCallback {
    final String url;
    final Object tag;
    final Downloader.DownloadListener listener;

    DownloadCallback(String url, Object tag, Downloader.DownloadListener listener) {
        this.url = url;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public void onResponse(byte[] data, int status, Map<String, String> headers, boolean fromCache) {
        if (data != null && !NetworkUtils.isErrorStatus(status)) {
            listener.onDownloadComplete(data, url, url, tag);
        } else {
            // A null body with a success status also lands here, reported with that status.
            listener.onDownloadFailed(url, "HTTP status " + status, tag);
        }
    }

    @Override
    public void onProgress(long bytesComplete, long bytesTotal, long bytesPerSecond) {
        listener.onProgressChanged(url, tag, bytesComplete, bytesTotal, bytesPerSecond);
    }

    @Override
    public void onFailure(Exception e) {
        listener.onDownloadFailed(url, String.valueOf(e), tag);
    }

    @Override
    public void onCancelled() {
        listener.onDownloadCancelled(url, null, tag);
    }
}
