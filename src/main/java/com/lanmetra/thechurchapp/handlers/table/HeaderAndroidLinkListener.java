package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

/**
 * Stores a header item's Android link, replacing a generic one.
 */
class HeaderAndroidLinkListener implements EndTextElementListener {
	final TableParser state;

	HeaderAndroidLinkListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		state.sectionLink = body;
	}
}
