/*
 * Bound to one MoreParser and MoreHandler; each time its element ends, the text passed through
 * StringUtils2.parseString becomes the handler's description.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

/**
 * Sets the page description from the content.
 */
class DescriptionListener implements EndTextElementListener {

    final MoreParser parser;
    final MoreHandler handler;

    DescriptionListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // A repeated element overwrites the earlier description rather than appending to it.
        handler.description = StringUtils2.parseString("MoreParser", body);
    }
}
