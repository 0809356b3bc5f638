/*
 * Runs when a content element closes. It builds the handler's image set from the ImageCache that
 * the image listeners filled earlier in the same parse, passing the IMAGE kind to the conversion.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.util.ImageCache;

class CarouselImagesListener implements EndElementListener {
    final CarouselContentParser parser;
    final CarouselContentHandler contentHandler;
    final ImageCache resourceSet;

    CarouselImagesListener(CarouselContentParser parser, CarouselContentHandler contentHandler, ImageCache imageCache) {
        this.parser = parser;
        this.contentHandler = contentHandler;
        this.resourceSet = imageCache;
    }

    @Override
    public void end() {
        this.contentHandler.images = ImageSet.CreateFromLegacyResourceSet(this.resourceSet, ImageCache.ImageKind.IMAGE);
    }
}
