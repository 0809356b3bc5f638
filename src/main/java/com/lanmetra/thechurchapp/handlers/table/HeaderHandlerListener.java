package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

/**
 * Stores a header item's generic handler name unless an Android one was already stored.
 */
class HeaderHandlerListener implements EndTextElementListener {
	final TableParser state;

	HeaderHandlerListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		if (state.sectionHandler == null) {
			state.sectionHandler = body;
		}
	}
}
