/*
 * Stores a startdate element's text, run through StringUtils2.parseText, in
 * EventDetailParser.startDate; a non-null value there makes the parser create an event.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class StartDateListener implements EndTextElementListener
{
	final EventDetailParser parser;

	StartDateListener(EventDetailParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String body)
	{
		EventDetailParser.startDate = StringUtils2.parseText("EventDetailParser", body);
	}
}
