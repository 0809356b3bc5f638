/*
 * Once the double-namespaced images element closes, files its gathered URLs in the shared
 * ImageCache under device class DOUBLE and kind IMAGES, beside the three other device lists
 * MoreParser builds.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndElementListener;

import com.lanmetra.util.ImageCache;

import java.util.List;

/**
 * Stores the collected double-resolution image URLs when the element ends.
 */
class DoubleImagesEndListener implements EndElementListener {

    final MoreParser parser;
    final ImageCache imageParser;
    final List urls;

    DoubleImagesEndListener(MoreParser parser, ImageCache imageParser, List urls) {
        this.parser = parser;
        this.imageParser = imageParser;
        this.urls = urls;
    }

    @Override
    public void end() {
        imageParser.putUrlList(ImageCache.DeviceClass.DOUBLE, ImageCache.ImageKind.IMAGES, urls);
    }
}
