package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

/**
 * Stores the generic link unless an Android-specific one was set.
 */
class LinkFallbackListener implements EndTextElementListener {

    final MoreParser parser;

    LinkFallbackListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        // Fills only an empty value; ButtonEndListener resets it so each button starts empty.
        if (null == parser.linkUrl)
            parser.linkUrl = body;
    }
}
