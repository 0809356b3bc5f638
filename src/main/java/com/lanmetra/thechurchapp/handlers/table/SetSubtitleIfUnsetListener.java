package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class SetSubtitleIfUnsetListener implements EndTextElementListener {
	final TableParser state;

	SetSubtitleIfUnsetListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		// An empty string counts as set, and only null lets a later subtitle through.
		if (state.headerSubtitle == null) {
			state.headerSubtitle = body;
		}
	}
}
