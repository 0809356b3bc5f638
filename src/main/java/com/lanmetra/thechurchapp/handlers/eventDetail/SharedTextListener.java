/*
 * Writes each parsed element text to the static EventDetailParser.endTime, so the last element to
 * end wins, unlike the startDate listeners.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class SharedTextListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	SharedTextListener(EventDetailParser parser) {
		this.parser = parser;
	}

	@Override
	public void end(String body) {
		EventDetailParser.endTime = StringUtils2.parseString("EventDetailParser", body);
	}

}
