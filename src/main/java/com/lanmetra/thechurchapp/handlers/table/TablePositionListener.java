/*
 * Stores the raw text of a row's position element on the bound row; TableRow.intPosition turns it
 * into a number later.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

class TablePositionListener implements EndTextElementListener
{
	final TableParser parser;
	final TableRow row;
	
	TablePositionListener(TableParser parser, TableRow row)
	{
		this.parser = parser;
		this.row = row;
	}

	@Override
	public void end(String body)
	{
		row.setPosition(body);
	}
}
