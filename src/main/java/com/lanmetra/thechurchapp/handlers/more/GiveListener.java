package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

/**
 * Stores the giving link, which becomes the page's "Give" button.
 */
class GiveListener implements EndTextElementListener {

    final MoreParser parser;
    final MoreHandler handler;

    GiveListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // Text that does not parse as a URL leaves no link, so no button is made for it.
        handler.giveUrl = StringUtils2.parseUrl("MoreParser", body);
    }
}
