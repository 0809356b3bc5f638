/*
 * Stores the parsed title on the event handler. The header shows it, and the calendar intent uses
 * it as the event title when it has text.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class TitleListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	TitleListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		this.handler.title = StringUtils2.parseString("EventDetailParser", body);
	}
	
}
