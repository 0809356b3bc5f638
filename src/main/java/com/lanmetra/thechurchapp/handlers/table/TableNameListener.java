/*
 * Uses a row's title text as the row name, but only when StringUtils2.isNotEmpty reports no
 * section title on the parser; otherwise the title text is dropped.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class TableNameListener implements EndTextElementListener
{
	final TableParser parser;
	final TableRow row;
	
	TableNameListener(TableParser parser, TableRow row)
	{
		this.parser = parser;
		this.row = row;
	}

	@Override
	public void end(String body)
	{	
		if (!StringUtils2.isNotEmpty(parser.sectionTitle))
		{
			row.setName(StringUtils2.parseString("TableParser", body));
		}
	}
}
