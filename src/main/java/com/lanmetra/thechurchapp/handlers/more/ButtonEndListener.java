/*
 * Runs as a button element closes, once its child listeners have filled the shared item and the
 * parser's handlerName and linkUrl.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * Adds the finished button to its group (0 pre-buttons, 1 post-buttons) and resets the parse state.
 */
class ButtonEndListener implements EndElementListener {

    final MoreParser parser;
    final NavigationItem button;
    final MoreHandler handler;
    final int group;

    ButtonEndListener(MoreParser parser, NavigationItem button, MoreHandler handler, int group) {
        this.parser = parser;
        this.button = button;
        this.handler = handler;
        this.group = group;
    }

    @Override
    public void end() {
        button
                .setNavigationHandler(NavigationHandler.CreateHandler(parser.handlerName, parser.linkUrl));
        // The item is copied because the next button of the same group refills this same instance.
        handler.addButtonItem(group, button.copy());
        button.reuse();

        // These are cleared because the fallback listeners write only into null fields. Stale
        // values would block the next button's generic handler and link.
        parser.handlerName = null;
        parser.linkUrl = null;
    }
}
