package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class RowHandlerListener implements EndTextElementListener {
	final TableParser state;

	RowHandlerListener(TableParser state) {
		this.state = state;
	}

	@Override
	public void end(String body) {
		// Fills rowHandler only while empty, so an Android handler name is never overwritten.
		if (state.rowHandler == null) {
			state.rowHandler = body;
		}
	}
}
