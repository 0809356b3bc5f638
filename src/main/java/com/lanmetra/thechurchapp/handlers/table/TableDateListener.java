/*
 * Turns the text of a row's date element into a Date with StringUtils2.parseDate and sets it on
 * the bound TableRow, overwriting whatever date it held.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

import java.util.Date;

class TableDateListener implements EndTextElementListener
{
	final TableParser parser;
	final TableRow row;
	
	TableDateListener(TableParser parser, TableRow row)
	{
		this.parser = parser;
		this.row = row;
	}

	@Override
	public void end(String body)
	{
		Date date = StringUtils2.parseDate("TableParser", body);
		row.setDate(date);
	}
}
