/*
 * Fills the static EventDetailParser.startDate from element text only if no earlier element set
 * it. Later values are ignored, and a null parse leaves it for the next candidate.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class FirstTextListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	FirstTextListener(EventDetailParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		if (EventDetailParser.startDate == null)
			EventDetailParser.startDate = StringUtils2.parseString("EventDetailParser", body);
	}

}
