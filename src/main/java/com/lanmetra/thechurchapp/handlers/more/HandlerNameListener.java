package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

/**
 * Stores the Android-specific handler name of a pre-button.
 */
class HandlerNameListener implements EndTextElementListener {

    final MoreParser parser;

    HandlerNameListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        // Overwrites unconditionally, so this value wins even if the generic handler came first.
        parser.handlerName = body;
    }
}
