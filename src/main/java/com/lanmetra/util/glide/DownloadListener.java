package com.lanmetra.util.glide;

/**
 * Told when a CachingGlideUrl load ends, successfully or not, with the status and message of the
 * underlying HttpRequest.
 */
public interface DownloadListener {
    void onLoadFinished(CachingGlideUrl url, boolean fromCache, int status, String message);
}
