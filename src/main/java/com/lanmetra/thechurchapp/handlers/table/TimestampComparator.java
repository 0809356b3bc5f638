/*
 * Orders table rows by date, earliest first, and counts a missing date as time 0. Example: rows at
 * 1000 and 2000 ms compare as -1, and two undated rows compare as equal.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.util.Log;

import java.util.Comparator;
import java.util.Date;

final class TimestampComparator implements Comparator<TableRow>
{

	@Override
	public int compare(TableRow lhs, TableRow rhs)
	{
		if (lhs == null || rhs == null)
		{
			Log.e("TableRow", "Timestamp Comparator found null TableRow");
		}
		Date lhsDate = lhs.getDate();
		Date rhsDate = rhs.getDate();
		long lhsTS = lhsDate == null ? 0 : lhs.getDate().getTime();
		long rhsTS = rhsDate == null ? 0 : rhs.getDate().getTime();
		return lhsTS < rhsTS ? -1 : (lhsTS == rhsTS ? 0 : 1);
	}
}
