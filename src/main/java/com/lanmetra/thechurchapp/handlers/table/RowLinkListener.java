package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class RowLinkListener implements EndTextElementListener {
	final TableParser state;

	RowLinkListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		// An empty string counts as set, and only null lets the generic link into rowLink.
		if (state.rowLink == null) {
			state.rowLink = body;
		}
	}
}
