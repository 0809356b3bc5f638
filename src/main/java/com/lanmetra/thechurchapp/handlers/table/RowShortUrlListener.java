package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

/**
 * Keeps a row's short URL until the row ends.
 */
class RowShortUrlListener implements EndTextElementListener {
	final TableParser state;

	RowShortUrlListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		state.rowShortUrl = body;
	}
}
