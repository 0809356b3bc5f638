/*
 * Handles the HTTP answer for the fragment's protected content URL. A 200 response marks the URL
 * as checked and has the fragment load its content. Any other status is shown as an error for the
 * original URL.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.http.HttpResponseCallback;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.Map;

class ProtectedContentCallback extends HttpResponseCallback {
    final BrowserFragment fragment;
    final WeakReference reference;

    ProtectedContentCallback(BrowserFragment fragment, WeakReference reference) {
        this.fragment = fragment;
        this.reference = reference;
    }

    @Override//ProtectedContentCallback
    public void onFailure(Exception ex) {
        // A failed request becomes a response with status -1 and no data or headers, so it falls
        // into the error branch.
        this.onResponse(null, -1, null, false);
    }

    @Override//ProtectedContentCallback
    public void onResponse(byte[] data, int statusCode, Map<String,String> headers, boolean isFromCache) {
        // Nothing happens if the fragment is gone or its activity context is no longer alive.
        if (this.reference.get() == null || !((BrowserFragment)this.reference.get()).isActivityContextAlive()) {
            return;
        }

        if (statusCode == HttpURLConnection.HTTP_OK) {
            this.fragment.hasCheckedProtectedContentUrl = true;
            this.fragment.loadContent();
        }
        else {
            this.fragment.onReceivedError(((BrowserFragment)this.reference.get()).webView, statusCode, this.fragment.getResources().getString(R.string.error_content_is_unavailable), headers, this.fragment.originalUrl);
        }
    }

}//end ProtectedContentCallback
