/*
 * Turns an email element's text into an "Email" navigation item whose EmailHandler carries the
 * address, then adds it to the event handler's button group 0. Text without content adds nothing.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.system.EmailHandler;
import com.lanmetra.util.StringUtils2;

class EmailButtonListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	EmailButtonListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		String address = StringUtils2.parseString("EventDetailParser", body);
		// This uses hasText rather than a null check, so an address with no text produces no
		// button.
		if (StringUtils2.hasText(address)) {
			// This local handler shadows the field, so the event handler is reached below through
			// this.handler.
			EmailHandler handler = new EmailHandler();
			handler.address = address;
			NavigationItem item = new NavigationItem();
			item.title = "Email";
			item.subtitle = address;
			item.setNavigationHandler(handler);
			this.handler.addButtonItem(0, item);
		}
	}
	
}
