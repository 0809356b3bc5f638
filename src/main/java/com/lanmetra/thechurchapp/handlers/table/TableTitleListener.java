package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

/**
 * Sets the table title from the header's tabletitle element.
 */
class TableTitleListener implements EndTextElementListener {
	final TableParser state;
	final TableHandler handler;

	TableTitleListener(TableParser state, TableHandler handler) {
		this.state = state;
		this.handler = handler;
	}

	@Override
	public void end(String bodyText) {
		handler.tableTitle = bodyText;
	}
}
