/*
 * Passes a starttime element's text, run through StringUtils2.parseString, to
 * EventDetailParser.setStartTime, because the startTime field is private.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class StartTimeListener implements EndTextElementListener
{
	final EventDetailParser parser;

	StartTimeListener(EventDetailParser parser)
	{
		this.parser = parser;
	}

	@Override
	public void end(String body)
	{
		EventDetailParser.setStartTime(StringUtils2.parseString("EventDetailParser", body));
	}
}
