/*
 * Sets the table handler's header title from the element's text when the element closes.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class TableHeaderTitleListener implements EndTextElementListener {
	final TableParser state;
	final TableHandler handler;

	TableHeaderTitleListener(TableParser state, TableHandler handler) {
		this.state = state;
		this.handler = handler;
	}

	@Override
	public void end(String bodyText) {
		// A later element of this kind replaces an earlier title.
		handler.headerTitle = bodyText;
	}
}
