/*
 * Turns a phone element's text into a "Phone" navigation item whose PhoneHandler holds the number,
 * then adds it to button group 0 alongside email. Text without content adds nothing.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.system.PhoneHandler;
import com.lanmetra.util.StringUtils2;

class PhoneButtonListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	PhoneButtonListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		String number = StringUtils2.parseString("EventDetailParser", body);
		if (StringUtils2.hasText(number)) {
			// This local handler shadows the event handler field, which is reached through
			// this.handler.
			PhoneHandler handler = new PhoneHandler();
			handler.number = number;
			NavigationItem item = new NavigationItem();
			item.title = "Phone";
			item.subtitle = number;
			item.setNavigationHandler(handler);
			this.handler.addButtonItem(0, item);
		}
	}
	
}
