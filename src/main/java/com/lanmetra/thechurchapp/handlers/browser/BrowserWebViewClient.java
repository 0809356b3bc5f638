/*
 * Forwards WebView page events to a browser fragment that it reaches through a weak reference.
 * Each forwarding callback first resolves the reference and does nothing once the fragment is
 * gone; for URL overrides it then returns false. The legacy error callback and the HTTP error
 * callback both feed one fragment error method. SSL errors are always cancelled here.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

class BrowserWebViewClient extends WebViewClient {
    final BrowserFragment fragment;
    /**
     * A raw WeakReference, so each use casts the result to BrowserFragment.
     */
    final WeakReference reference;

    BrowserWebViewClient(BrowserFragment fragment, WeakReference reference) {
        this.fragment = fragment;
        this.reference = reference;
    }

    @Override//BrowserWebViewClient
    public void onPageFinished(WebView view, String url) {
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            return;
        }

        fragment.onPageFinished(view, url);
    }

    @Override//BrowserWebViewClient
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            return;
        }

        fragment.onPageStarted(view, url);
    }

    @Override//BrowserWebViewClient
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            return;
        }

        // The legacy callback has no response headers, so null is passed in their place.
        fragment.onReceivedError(view, errorCode, description, null, failingUrl);
    }

    @Override//BrowserWebViewClient
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            return;
        }

        fragment.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    @TargetApi(23)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            return;
        }
        // HTTP error responses go through the same fragment method, with status code, reason
        // phrase, response headers and the request URL.
        fragment.onReceivedError(view, errorResponse.getStatusCode(), errorResponse.getReasonPhrase(), errorResponse.getResponseHeaders(), request.getUrl().toString());
    }

    @Override//BrowserWebViewClient
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Cancelling refuses every page with a certificate error; the fragment is not told, so it
        // gets no error callback for it.
        handler.cancel();
    }

    @SuppressWarnings("deprecation")
    @Override//BrowserWebViewClient
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            // Returning false lets the WebView load the URL itself when the fragment is gone.
            return false;
        }

        return fragment.shouldOverrideUrlLoading(view, url);
    }//end BrowserWebViewClient.shouldOverrideUrlLoading(WebView, String)

}//end BrowserWebViewClient
