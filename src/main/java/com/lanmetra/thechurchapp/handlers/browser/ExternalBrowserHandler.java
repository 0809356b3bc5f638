/*
 * A browser handler fixed to the external style and the ExternalBrowser type. Its content URI is
 * always the feed URI, so getIntent opens that address outside the app.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.HandlerType;

public class ExternalBrowserHandler extends BrowserHandler {
    private static final String TAG = "ExternalBrowserHandler";
    public ExternalBrowserHandler() {
        super();

        this.type = HandlerType.ExternalBrowser;
        this.style = BrowserStyle.External;
    }

    @Override
    public Uri getContentUri() {
        return getFeedUri();
    }
}
