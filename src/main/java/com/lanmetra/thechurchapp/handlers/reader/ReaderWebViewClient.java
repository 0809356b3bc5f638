package com.lanmetra.thechurchapp.handlers.reader;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the pager adapter when a post page has finished loading.
 */
class ReaderWebViewClient extends WebViewClient {
    final ReaderPagerAdapter adapter;

    ReaderWebViewClient(ReaderPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        adapter.notifyPageLoaded(url);
    }
}
