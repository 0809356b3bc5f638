package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndTextElementListener;

/**
 * Stores the generic handler name unless an Android-specific one was set.
 */
class HandlerFallbackListener implements EndTextElementListener {

    final MoreParser parser;

    HandlerFallbackListener(MoreParser parser) {
        this.parser = parser;
    }

    @Override
    public void end(String body) {
        // Fills only an empty value; ButtonEndListener resets it to null after each button.
        if (null == parser.handlerName)
            parser.handlerName = body;
    }
}
