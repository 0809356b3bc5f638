/*
 * Appends a further address line to the event location, using the same null check as the first
 * address line listener. Lines are kept in the order their elements end.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class SecondAddressLineListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	SecondAddressLineListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		String addressLine = StringUtils2.parseString("EventDetailParser", body);
		if (addressLine != null) {
			this.handler.location.addAddressLine(addressLine);
		}
	}

}
