/*
 * Copies the header title text, run through StringUtils2.parseString, into the handler's title,
 * which MoreFragment passes to setTitle. The parser marks the title element as required.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

/**
 * Sets the page title from the header.
 */
class TitleListener implements EndTextElementListener {

    final MoreParser parser;
    final MoreHandler handler;

    TitleListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        handler.title = StringUtils2.parseString("MoreParser", body);
    }
}
