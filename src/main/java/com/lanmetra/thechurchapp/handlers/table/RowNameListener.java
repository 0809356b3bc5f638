/*
 * Sets a table row's name from an element's text through StringUtils2.parseString, replacing any
 * name already there, unlike the empty-row variant.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class RowNameListener implements EndTextElementListener {
    final TableParser parser;
    final TableRow tableRow;

    RowNameListener(TableParser parser, TableRow tableRow) {
        this.parser = parser;
        this.tableRow = tableRow;
    }

    @Override
    public void end(String body) {
        tableRow.setName(StringUtils2.parseString("TableParser", body));
    }
}
