/*
 * Sets the event location's title from the element's parsed text and replaces any earlier title.
 * The parse result is stored as is, null included, and handler.location must already exist.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class LocationTitleListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	LocationTitleListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		this.handler.location.title = StringUtils2.parseString("EventDetailParser", body);
	}

}
