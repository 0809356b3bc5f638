/*
 * SAX end-of-text callback that parses the content image element as a URL. It stores the URL in
 * the shared ImageCache as the IMAGE kind with DeviceClass.NONE.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class ImageTextListener implements EndTextElementListener
{
    final MediaDetailParser parser;
    final ImageCache imageSet;

    ImageTextListener(MediaDetailParser parser, ImageCache imageSet)
    {
        this.parser = parser;
        this.imageSet = imageSet;
    }

    @Override
    public void end(String body)
    {
        imageSet.put(ImageCache.DeviceClass.NONE, ImageCache.ImageKind.IMAGE, StringUtils2.parseUrl("MediaDetailParser", body));
    }
}
