package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class SetTitleListener implements EndTextElementListener {
	final TableParser state;

	SetTitleListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		// This is unconditional, so the last title element seen replaces any earlier headerTitle.
		state.headerTitle = body;
	}
}
