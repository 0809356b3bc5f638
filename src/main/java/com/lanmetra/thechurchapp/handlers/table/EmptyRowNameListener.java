/*
 * Fills a table row's name from an element's text only when the row has no name yet, so any name
 * set earlier is kept.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class EmptyRowNameListener implements EndTextElementListener {
    final TableParser parser;
    final TableRow tableRow;
    EmptyRowNameListener(TableParser parser, TableRow tableRow) {
        this.parser = parser;
        this.tableRow = tableRow;
    }
    @Override
    public void end(String body) {
        if (!StringUtils2.hasText(tableRow.getName())) {
            tableRow.setName(StringUtils2.parseString("TableParser", body));
        }
    }
}
