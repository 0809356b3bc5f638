package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

/**
 * Stores a row's Android link in rowLink, replacing a generic one.
 */
class RowAndroidLinkListener implements EndTextElementListener {
	final TableParser state;

	RowAndroidLinkListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		state.rowLink = body;
	}
}
