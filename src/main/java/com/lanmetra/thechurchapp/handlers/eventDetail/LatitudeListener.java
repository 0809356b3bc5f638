/*
 * Sets the event location's latitude from the element's text, parsed as a double.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class LatitudeListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	LatitudeListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		// handler.location must be non-null when this element ends.
		this.handler.location.setLatitude(StringUtils2.parseDouble("EventDetailParser", body));
	}
	
}
