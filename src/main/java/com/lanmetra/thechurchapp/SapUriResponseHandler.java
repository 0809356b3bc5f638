/*
 * Handles the follow-up fetch of a SAP short URL by parsing the response text as a URI and queuing
 * any SAP handlers found in it.
 */
package com.lanmetra.thechurchapp;

import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.HttpResponseCallback;
import com.lanmetra.util.http.RequestTracker;

import java.util.List;

class SapUriResponseHandler extends HttpResponseCallback {

    final SapShortUrlCallback owner;
    final Uri uri;

    @Override
    public void onResult(String data) {
        List<FeedHandler> sapHandlers = NavigationHandler.getSapHandlersFromUri(StringUtils2.parseUri("SplashActivity", data));
        if (StringUtils2.hasItems(sapHandlers)) {
            // This marks the short URL that was fetched as handled, not the original link, and
            // nothing is marked when no handlers are found.
            RequestTracker.markHandled(this.uri.toString());
            NavigationHandler.queueSapHandlers(sapHandlers);
        }
    }

    SapUriResponseHandler(SapShortUrlCallback owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }
}
