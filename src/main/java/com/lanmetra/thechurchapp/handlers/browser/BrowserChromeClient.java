/*
 * A WebChromeClient tied to a browser fragment that overrides nothing, so every chrome callback
 * keeps the platform default.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.webkit.WebChromeClient;

class BrowserChromeClient extends WebChromeClient {
    final BrowserFragment fragment;

    BrowserChromeClient(BrowserFragment fragment) {
        this.fragment = fragment;
    }

}//end BrowserChromeClient
