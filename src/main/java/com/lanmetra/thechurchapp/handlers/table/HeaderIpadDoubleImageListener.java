/*
 * Stores a header element's text as the IPADDOUBLE image URL of the header item's image cache, but
 * only when the text parses as a URL.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

import java.net.URL;

class HeaderIpadDoubleImageListener implements EndTextElementListener {
    final TableParser parser;
    final ImageCache imageTarget;
    HeaderIpadDoubleImageListener(TableParser parser, ImageCache imageTarget) {
        this.parser = parser;
        this.imageTarget = imageTarget;
    }

    @Override
    public void end(String body) {
        URL imageUrl = StringUtils2.parseUrl("TableParser", body);

        // A null result from parseUrl leaves the cache as it was.
        if (imageUrl != null) {
            imageTarget.putUrl(ImageCache.DeviceClass.IPADDOUBLE, ImageCache.ImageKind.IMAGE, imageUrl);
        }
    }
}
