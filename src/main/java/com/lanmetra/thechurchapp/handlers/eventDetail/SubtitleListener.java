/*
 * Stores the parsed subtitle on the event handler. The detail view shows it in the header and
 * passes no date there when both the title and the subtitle have text.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class SubtitleListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	SubtitleListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		this.handler.subtitle = StringUtils2.parseString("EventDetailParser", body);
	}
	
}
