package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class HeaderTitleListener2 implements EndTextElementListener {
	final TableParser state;
	final TableHandler handler;

	HeaderTitleListener2(TableParser state, TableHandler handler) {
		this.state = state;
		this.handler = handler;
	}

	@Override
	public void end(String bodyText) {
		// Writes the handler's headerTitle, not the parser state's, and the last element wins.
		handler.headerTitle = bodyText;
	}
}
