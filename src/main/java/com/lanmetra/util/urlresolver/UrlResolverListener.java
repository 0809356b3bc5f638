package com.lanmetra.util.urlresolver;

import android.net.Uri;

/**
 * Receives the stream a video page resolved to, on the main thread; null when none was found.
 */
public abstract class UrlResolverListener {
    public abstract void onResolved(Uri resolvedUri);
}
