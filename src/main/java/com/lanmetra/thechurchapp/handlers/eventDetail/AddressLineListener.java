/*
 * Appends each parsed address line to the event handler's location when its SAX element ends, and
 * skips null parse results, so lines build up in the order their elements end.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class AddressLineListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	AddressLineListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		String addressLine = StringUtils2.parseString("EventDetailParser", body);
		// The check rejects only null, so any non-null string is appended.
		if (addressLine != null) {
			this.handler.location.addAddressLine(addressLine);
		}
	}

}
