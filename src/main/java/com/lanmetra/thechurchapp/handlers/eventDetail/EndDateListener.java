/*
 * Stores the text of an enddate element, run through StringUtils2.parseString, in the static
 * EventDetailParser.endDate field, which the parser reads once the SAX pass ends.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class EndDateListener implements EndTextElementListener
{
	final EventDetailParser parser;

	EndDateListener(EventDetailParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String body)
	{
		EventDetailParser.endDate = StringUtils2.parseString("EventDetailParser", body);
	}
}
