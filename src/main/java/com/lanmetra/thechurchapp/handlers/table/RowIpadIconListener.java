/*
 * Records a row element's text as the icon URL for the IPAD device class in the ImageCache it was
 * given, differing from the other row icon listeners only in that device class.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

import java.net.URL;

class RowIpadIconListener implements EndTextElementListener {
    final TableParser parser;
    final ImageCache resourceSet;

    RowIpadIconListener(TableParser parser, ImageCache imageCache) {
        this.parser = parser;
        this.resourceSet = imageCache;
    }

    @Override
    public void end(String body) {
        // Parsed with StringUtils2.parseUrl under the "TableParser" tag and stored as the ICON for
        // DeviceClass.IPAD.
        URL url = StringUtils2.parseUrl("TableParser", body);
        // Unlike the header image listeners, whatever parseUrl returns, null included, is passed
        // to putUrl.
        this.resourceSet.putUrl(ImageCache.DeviceClass.IPAD, ImageCache.ImageKind.ICON, url);
    }
}
