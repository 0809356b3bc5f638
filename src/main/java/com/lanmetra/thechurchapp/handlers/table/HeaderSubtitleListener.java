/*
 * Stores an element's text as a header item's subtitle and raises the shared parser flag, so the
 * item's end listener adds it to the header.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;

class HeaderSubtitleListener implements EndTextElementListener {
    final TableParser parser;
    final HeaderItem headerItem;

    HeaderSubtitleListener(TableParser parser, HeaderItem headerItem) {
        this.parser = parser;
        this.headerItem = headerItem;
    }

    @Override
    public void end(String body) {
        headerItem.subtitle = body;
        parser.gridTitlePosition = true;
    }
}
