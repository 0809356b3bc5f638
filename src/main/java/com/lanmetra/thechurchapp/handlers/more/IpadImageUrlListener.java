/*
 * Appends each image URL from the ipad-namespaced images element to the list that
 * IpadImagesEndListener files. Text that StringUtils2.parseUrl cannot turn into a URL, returning
 * null, is skipped.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

import java.net.URL;
import java.util.List;

/**
 * Collects the URLs of the iPad "images" element.
 */
class IpadImageUrlListener implements EndTextElementListener {

    final MoreParser parser;
    final List urls;

    IpadImageUrlListener(MoreParser parser, List urls) {
        this.parser = parser;
        this.urls = urls;
    }

    @Override
    public void end(String body) {
        URL url = StringUtils2.parseUrl("MoreParser", body);
        if (null != url)
            urls.add(url);
    }
}
