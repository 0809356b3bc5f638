package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

/**
 * Stores a header item's Android handler name, replacing a generic one.
 */
class HeaderAndroidHandlerListener implements EndTextElementListener {
	final TableParser state;

	HeaderAndroidHandlerListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		state.sectionHandler = body;
	}
}
