/*
 * SAX end-of-text callback that parses the element body as a URL. It records the URL in the shared
 * ImageCache as the IMAGE kind for the DOUBLE device class.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class DoubleImageTextListener implements EndTextElementListener
{
    final MediaDetailParser parser;
    final ImageCache imageSet;

    DoubleImageTextListener(MediaDetailParser parser, ImageCache imageSet)
    {
        this.parser = parser;
        this.imageSet = imageSet;
    }

    @Override
    public void end(String body)
    {
        // This is the same cache that MediaDetailParser attaches to the handler, and only when the
        // cache has entries.
        imageSet.put(ImageCache.DeviceClass.DOUBLE, ImageCache.ImageKind.IMAGE, StringUtils2.parseUrl("MediaDetailParser", body));
    }
}
