/*
 * Copies a row's alternative text onto the bound TableRow after passing it through
 * StringUtils2.parseString, replacing any earlier alternative on that row.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class TableAlternativeListener implements EndTextElementListener
{
	final TableParser parser;
	final TableRow row;
	
	TableAlternativeListener(TableParser parser, TableRow row)
	{
		this.parser = parser;
		this.row = row;
	}

	@Override
	public void end(String body)
	{
		row.setAlternative(StringUtils2.parseString("TableParser", body));
	}
}
