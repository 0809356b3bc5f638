/*
 * When the un-namespaced images element closes, files the URLs that DefaultImageUrlListener
 * gathered in the parse's ImageCache under device class NONE and kind IMAGES. MoreParser later
 * reads the banner list from that cache.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndElementListener;

import com.lanmetra.util.ImageCache;

import java.util.List;

/**
 * Stores the collected default image URLs when the element ends.
 */
class DefaultImagesEndListener implements EndElementListener {

    final MoreParser parser;
    final ImageCache imageParser;
    final List urls;

    DefaultImagesEndListener(MoreParser parser, ImageCache imageParser, List urls) {
        this.parser = parser;
        this.imageParser = imageParser;
        this.urls = urls;
    }

    @Override
    public void end() {
        imageParser.putUrlList(ImageCache.DeviceClass.NONE, ImageCache.ImageKind.IMAGES, urls);
    }
}
