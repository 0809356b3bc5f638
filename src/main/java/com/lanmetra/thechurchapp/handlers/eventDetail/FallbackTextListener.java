/*
 * Sets the shared static EventDetailParser.startDate from an element's text only while it is still
 * null, so the first non-null value wins. A null parse result leaves it open for later elements.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class FallbackTextListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	FallbackTextListener(EventDetailParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		if (EventDetailParser.startDate == null)
			EventDetailParser.startDate = StringUtils2.parseString("EventDetailParser", body);
	}

}
