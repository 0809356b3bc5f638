/*
 * Resolves SAP handlers for a link in up to two steps. If the first response is not an error and
 * carries an X-Sap-Short-Url header that parses to a Uri, that short URL is fetched with the same
 * cache flags and SapUriResponseHandler handles the result. A string result is parsed as a URI,
 * and any handlers found in it are queued.
 */
package com.lanmetra.thechurchapp;

import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.http.HttpResponseCallback;
import com.lanmetra.util.http.RequestTracker;

import java.util.List;
import java.util.Map;

class SapShortUrlCallback extends HttpResponseCallback {

    final SplashActivity activity;
    final CacheFlags callback;
    final Uri uri;

    @Override
    public void onResult(String result) {
        List<FeedHandler> sapHandlers = NavigationHandler.getSapHandlersFromUri(StringUtils2.parseUri("SplashActivity", result));
        if (StringUtils2.hasItems(sapHandlers)) {
            // The original uri is marked handled only when handlers were found, so an empty result
            // leaves it unmarked.
            RequestTracker.markHandled(this.uri.toString());
            NavigationHandler.queueSapHandlers(sapHandlers);
        }

    }

    @Override
    public void onResponse(byte[] data, int statusCode, Map<String, String> headers, boolean fromCache) {
        String shortUrl = null;
        if (headers != null) {
            shortUrl = headers.get("X-Sap-Short-Url");
        }

        // With no headers or no short-URL header, shortUrl stays null, and the follow-up fetch
        // runs only if parsing still yields a non-null Uri.
        Uri shortUri = StringUtils2.parseUri("SplashActivity", shortUrl);
        if (!NetworkUtils.isErrorStatus(statusCode) && shortUri != null) {
            new HttpRequest(new SapUriResponseHandler(this, shortUri)).fetch(shortUri.toString(), null, this.callback);
        }
    }

    SapShortUrlCallback(SplashActivity activity, CacheFlags callback, Uri uri) {
        this.activity = activity;
        this.callback = callback;
        this.uri = uri;
    }
}
