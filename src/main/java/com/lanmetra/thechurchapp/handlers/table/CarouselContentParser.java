/*
 * Parses one carousel item's XML feed with Android's SAX helpers. Listeners on the data/content
 * tree fill a shared ImageCache with image entries and copy the description into the handler. When
 * the content element closes, the collected images are turned into the handler's image set. On a
 * parse failure the error is logged, and the handler keeps whatever was filled before it.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.util.ImageCache;

import java.io.ByteArrayInputStream;

public class CarouselContentParser implements FeedParser {
    @Override
    public void parse(String raw, FeedHandler handler) {
        CarouselContentHandler typedHandler = (CarouselContentHandler)handler;
        ImageCache imageCache = new ImageCache();

        RootElement root = new RootElement("data");
        Element content = root.getChild("content");
        content.getChild("image").setEndTextElementListener(new CarouselImageListener(this, imageCache));
        // The same image tag in the namespaced schema goes to its own listener, which writes into
        // the same cache.
        content.getChild("http://dashboard.thechurchapp.org/platform/feeds/schemas/double/", "image").setEndTextElementListener(new CarouselDoubleImageListener(this, imageCache));
        content.getChild("description").setEndTextElementListener(new CarouselDescriptionListener(this, typedHandler));
        // This listener is set on content's end, so it runs after every image child of that
        // element has reached the cache.
        content.setEndElementListener(new CarouselImagesListener(this, typedHandler, imageCache));

        // Start parsing
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(raw.getBytes());
            Xml.parse(in, Xml.Encoding.UTF_8, root.getContentHandler());
            Log.i("CarouselContentParser", "Parsed");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("CarouselContentParser", "Error Parsing Photo Detail XML: " + e.toString());
        }
    }
}
