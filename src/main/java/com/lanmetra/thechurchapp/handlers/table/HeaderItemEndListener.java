/*
 * Finishes one header item when its element closes and decides whether it joins the table
 * handler's header. It reads the flag, section link and section handler that other listeners left
 * on the shared parser, adds the item at its index if any of them marked content, and then resets
 * that parser state for the next item.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class HeaderItemEndListener implements EndElementListener {
    final TableParser parser;
    final HeaderItem headerItem;
    final ImageCache imageTarget;
    final TableHandler handler;
    final Header.HeaderStyle style;
    final int index;

    HeaderItemEndListener(TableParser parser, HeaderItem headerItem, ImageCache imageTarget, TableHandler handler,
                          Header.HeaderStyle style, int index) {
        this.parser = parser;
        this.headerItem = headerItem;
        this.imageTarget = imageTarget;
        this.handler = handler;
        this.style = style;
        this.index = index;
    }

    @Override
    public void end() {

        // A section link makes the item navigable and counts as content on its own.
        if (StringUtils2.hasText(parser.sectionLink)) {
            headerItem.setNavigationHandler(NavigationHandler.CreateHandler(parser.sectionHandler, parser.sectionLink));
            parser.gridTitlePosition = true;
        }

        if (imageTarget.hasEntries()) {
            headerItem.imageResourceSet = imageTarget;
            parser.gridTitlePosition = true;
        }

        // The header is created with this listener's style only when the first kept item arrives;
        // items for which the flag was never raised are dropped.
        if (parser.gridTitlePosition) {
            if (handler.header == null) {
                handler.header = new Header();
                handler.header.setStyle(style);
            }
            handler.header.addItem(headerItem, index);
        }

        // Cleared unconditionally so a link, handler or flag from this item cannot carry into the
        // next one.
        parser.gridTitlePosition = false;
        parser.sectionLink = null;
        parser.sectionHandler = null;
    }
}
