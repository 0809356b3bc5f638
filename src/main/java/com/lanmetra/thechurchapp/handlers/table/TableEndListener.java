package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndElementListener;

import java.util.List;

/**
 * Hands the rows collected in document order to the handler when the table closes.
 */
class TableEndListener implements EndElementListener {
	final TableParser parser;
	final TableHandler handler;
	final List<TableRow> rows;

	TableEndListener(TableParser parser, TableHandler handler, List<TableRow> rows) {
		this.parser = parser;
		this.handler = handler;
		this.rows = rows;
	}

	@Override
	public void end() {
		handler.tableRows = rows;
	}
}
