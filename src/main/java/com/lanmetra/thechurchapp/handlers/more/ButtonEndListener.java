package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * Adds the finished pre-button to the page and resets the parse state.
 */
class ButtonEndListener implements EndElementListener {

    final MoreParser parser;
    final NavigationItem button;
    final MoreHandler handler;

    ButtonEndListener(MoreParser parser, NavigationItem button, MoreHandler handler) {
        this.parser = parser;
        this.button = button;
        this.handler = handler;
    }

    @Override
    public void end() {
        button
                .setNavigationHandler(NavigationHandler.CreateHandler(parser.handlerName, parser.linkUrl));
        // A copy is stored because the same item is reused for the next button.
        handler.addButtonItem(0, button.copy());
        button.reuse();

        // Cleared so the fallback listeners can fill these again for the next button.
        parser.handlerName = null;
        parser.linkUrl = null;
    }
}
