package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

/**
 * Stores the Facebook link, which becomes the page's "Facebook" button.
 */
class FacebookListener implements EndTextElementListener {

    final MoreParser parser;
    final MoreHandler handler;

    FacebookListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // Text that does not parse as a URL leaves no link, so no button is made for it.
        handler.facebookUrl = StringUtils2.parseUrl("MoreParser", body);
    }
}
