package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

import java.util.List;

/**
 * Runs when a row closes: finishes the shared row, keeps a copy of it, then resets the row, the
 * per-row parser fields and the image cache for the next row. The row's handler name and link
 * were kept in rowHandler and rowLink.
 */
class RowEndListener implements EndElementListener {
	final TableParser parser;
	final TableRow row;
	final ImageCache imageCache;
	final List<TableRow> sortedRows;

	RowEndListener(TableParser parser, TableRow row, ImageCache imageCache, List<TableRow> sortedRows) {
		this.parser = parser;
		this.row = row;
		this.imageCache = imageCache;
		this.sortedRows = sortedRows;
	}

	@Override
	public void end() {
		parser.applySectionTitle(row);
		parser.applyThumbnail(row, imageCache);
		// A row with neither a handler nor a link gets no action.
		if (StringUtils2.hasText(parser.rowHandler) || StringUtils2.hasText(parser.rowLink)) {
			row.setHandler(NavigationHandler.CreateHandler(parser.rowHandler, parser.rowLink));
		}
		sortedRows.add(row.copy());

		row.reuse();
		parser.clearRowFields();
		imageCache.clear();
	}
}
