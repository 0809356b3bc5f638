/*
 * Maps an element's text to one of three TextPosition values and writes it straight into the
 * shared handler.displayOptions.itemOptions.textPosition, so the last such element parsed decides
 * the position.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.ItemDisplayOptions;
import com.lanmetra.util.StringUtils2;

class GridTitlePositionListener implements EndTextElementListener {
    final TableParser parser;
    final TableHandler handler;
    GridTitlePositionListener(TableParser parser, TableHandler handler) {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body) {
        // Empty text or "below" gives Below, and "overlay" gives Overlay. Any other non-empty
        // value gives None.
        if (StringUtils2.hasText(body) && !body.equals("below")) {
            if (body.equals("overlay")) {
                handler.displayOptions.itemOptions.textPosition = ItemDisplayOptions.TextPosition.Overlay;
            } else {
                // Matching is exact and case-sensitive, so text such as "Overlay" or "Below" lands
                // here and gives None.
                handler.displayOptions.itemOptions.textPosition = ItemDisplayOptions.TextPosition.None;
            }
        } else {// default to "below"
            handler.displayOptions.itemOptions.textPosition = ItemDisplayOptions.TextPosition.Below;
        }
    }
}
