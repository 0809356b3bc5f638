package com.lanmetra.thechurchapp.handlers.table;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.handlers.common.ContentHandler;

/**
 * The content of one carousel (photo album) page: its large images and its description, from a
 * "carousel" content feed.
 */
public class CarouselContentHandler extends ContentHandler {

    public String body;

    public ImageSet images;

    @Override
    public void clearData() {
        super.clearData();
        body = null;
        images = null;
    }

    @Override
    public FeedParser getParser() {
        return new CarouselContentParser();
    }
}
