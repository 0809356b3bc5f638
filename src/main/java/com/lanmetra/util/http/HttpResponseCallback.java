package com.lanmetra.util.http;

import java.util.Map;

/**
 * Receives the outcome of an HttpRequest on the main thread. Every callback does nothing unless
 * overridden. For one request the order is: onRedirect for each redirect received; then, per
 * delivery (the cached copy first when there is one, then the network answer, whose body reading
 * reports onProgress), onResponse or
 * onNotModified followed by onResult; or onFailure / onCancelled; finally onFinished once.
 * Header names in the maps are matched without case.
 */
public abstract class HttpResponseCallback {

    /**
     * @param data      the body (null when there is none, or on a cache miss of a preferCache request)
     * @param status    the HTTP status (0 on a cache miss)
     * @param headers   the response headers
     * @param fromCache true when this is the cached copy
     */
    public void onResponse(byte[] data, int status, Map<String, String> headers, boolean fromCache) {
    }

    /** The server answered 304 to a revalidation: data is the cached body. */
    public void onNotModified(byte[] data, Map<String, String> headers) {
    }

    /**
     * The result of a delivery as text: the Location of a redirect that was not followed (one to a
     * non-http scheme), else the body when it is not empty. Not called again once the request URL
     * is marked handled in RequestTracker.
     */
    public void onResult(String result) {
    }

    /** Reading the network answer's body: bytes read so far, the expected total (-1 = unknown). */
    public void onProgress(long bytesComplete, long bytesTotal, long bytesPerSecond) {
    }

    /** A redirect was received (before it is followed, when it can be). */
    public void onRedirect(String url) {
    }

    public void onFailure(Exception e) {
    }

    /** The request was interrupted before it finished. */
    public void onCancelled() {
    }

    /** Called last, once, after every other callback of the request. */
    public void onFinished() {
    }
}
