package com.lanmetra.util.glide;

/**
 * Told when a CachingGlideUrl load ends, successfully or not, with the status and message of the
 * underlying HttpRequest.
 */
public interface DownloadListener {
    void onLoadFinished(CachingGlideUrl url, boolean fromCache, int status, String message);

    /**
     * Calls with default arguments: bit 2 of the mask leaves fromCache false, bit 4 the status -1
     * and bit 8 the message null.
     */
    final class DefaultImpls {
        private DefaultImpls() {
        }

        public static void onLoadFinished$default(DownloadListener listener, CachingGlideUrl url, boolean fromCache, int status, String message, int mask, Object unused) {
            if ((mask & 2) != 0) {
                fromCache = false;
            }
            if ((mask & 4) != 0) {
                status = -1;
            }
            if ((mask & 8) != 0) {
                message = null;
            }
            listener.onLoadFinished(url, fromCache, status, message);
        }
    }
}
