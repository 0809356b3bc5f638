package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class SetTitleIfUnsetListener implements EndTextElementListener {
	final TableParser state;

	SetTitleIfUnsetListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		// The first title wins, so later elements never overwrite a non-null headerTitle.
		if (state.headerTitle == null) {
			state.headerTitle = body;
		}
	}
}
