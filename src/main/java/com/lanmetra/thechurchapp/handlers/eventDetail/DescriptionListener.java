/*
 * Stores the parsed text of a description element as the event handler's description, which the
 * detail view later shows as its own title-styled row.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class DescriptionListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	DescriptionListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		this.handler.description = StringUtils2.parseString("EventDetailParser", body);
	}
	
}
