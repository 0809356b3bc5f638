package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

/**
 * Stores a header item's generic link unless an Android one was already stored.
 */
class HeaderLinkListener implements EndTextElementListener {
	final TableParser state;

	HeaderLinkListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		if (state.sectionLink == null) {
			state.sectionLink = body;
		}
	}
}
