/*
 * Stores linkandroid text on the parser and overwrites any generic link. The Android-specific link
 * therefore wins whatever the order of the elements.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

/**
 * Stores the Android-specific link of a pre-button.
 */
class LinkNameListener implements EndTextElementListener {

    final MoreParser parser;

    LinkNameListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        parser.linkUrl = body;
    }

}
