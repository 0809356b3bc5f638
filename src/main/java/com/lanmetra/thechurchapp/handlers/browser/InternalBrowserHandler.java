/*
 * A browser handler fixed to the internal style and the InternalBrowser type. It takes its content
 * URI from the feed URI, so its pages open in BrowserActivity.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.HandlerType;

public class InternalBrowserHandler extends BrowserHandler {
    private static final String TAG = "InternalBrowserHandler";
    public InternalBrowserHandler() {
        super();

        this.type = HandlerType.InternalBrowser;
        this.style = BrowserStyle.Internal;
    }

    @Override
    public Uri getContentUri() {
        return getFeedUri();
    }
}
