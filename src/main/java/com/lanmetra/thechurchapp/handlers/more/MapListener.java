package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

/**
 * Stores the map link, which becomes the page's "View Map" button.
 */
class MapListener implements EndTextElementListener {

    final MoreParser parser;
    final MoreHandler handler;

    MapListener(MoreParser parser, MoreHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // Text that does not parse as a URL leaves no link, so no button is made for it.
        handler.mapUrl = StringUtils2.parseUrl("MoreParser", body);
    }
}
