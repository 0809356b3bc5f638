package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class RowAndroidHandlerListener implements EndTextElementListener {
	final TableParser state;

	RowAndroidHandlerListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		// This is unconditional, so the Android handler name replaces the generic one in rowHandler.
		state.rowHandler = body;
	}
}
