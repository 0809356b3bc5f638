package com.lanmetra.util.download;

import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;

/**
 * Downloads a file's bytes for a listener, through HttpRequest (without the response cache).
 */
public final class Downloader {

    /**
     * Told about one download (on the main thread). "load" is the downloaded URL on completion, the
     * cause on failure, null before the download and on cancel.
     */
    public interface DownloadListener {
        void onProgressChanged(String url, Object tag, long bytesComplete, long bytesTotal, long bytesPerSecond);

        void onDownloadCancelled(String url, String load, Object tag);

        boolean shouldBeginDownload(String url, String load, Object tag);

        void onDownloadComplete(byte[] data, String url, String load, Object tag);

        void onDownloadFailed(String url, String load, Object tag);
    }

    private Downloader() {
    }

    /** Downloads url when the listener agrees (shouldBeginDownload); the tag is handed back. */
    public static void download(String url, Object tag, DownloadListener listener) {
        if (!listener.shouldBeginDownload(url, null, tag)) {
            return;
        }
        CacheFlags flags = new CacheFlags();
        flags.useCache = false;
        new HttpRequest(new DownloadCallback(url, tag, listener)).fetch(url, null, flags);
    }
}
