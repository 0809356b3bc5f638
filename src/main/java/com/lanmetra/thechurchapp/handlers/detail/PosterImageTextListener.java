/*
 * SAX end-of-text callback that parses the posterimage element body as a URL and stores it in the
 * shared ImageCache under POSTERIMAGE with no device class. MediaDetailHandler.getImageUrl tries
 * this kind first unless media images are prioritized.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class PosterImageTextListener implements EndTextElementListener
{
    final MediaDetailParser parser;
    final ImageCache imageSet;

    PosterImageTextListener(MediaDetailParser parser, ImageCache imageSet)
    {
        this.parser = parser;
        this.imageSet = imageSet;
    }

    @Override
    public void end(String body)
    {
        imageSet.put(ImageCache.DeviceClass.NONE, ImageCache.ImageKind.POSTERIMAGE, StringUtils2.parseUrl("MediaDetailParser", body));
    }
}
