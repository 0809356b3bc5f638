/*
 * Copies the text of each description element into the content handler's body; a later description
 * element overwrites an earlier one.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class CarouselDescriptionListener implements EndTextElementListener {
    final CarouselContentParser parser;
    final CarouselContentHandler contentHandler;

    CarouselDescriptionListener(CarouselContentParser parser, CarouselContentHandler contentHandler) {
        this.parser = parser;
        this.contentHandler = contentHandler;
    }

    @Override
    public void end(String body) {
        this.contentHandler.body = body;
    }
}
