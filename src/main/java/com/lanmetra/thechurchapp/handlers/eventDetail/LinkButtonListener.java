/*
 * Turns a URL element into a "Link" navigation item opened by an externalBrowser handler, then
 * adds it to button group 1. Text that doesn't parse as a URL adds nothing.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

import java.net.URL;

class LinkButtonListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final EventDetailHandler handler;
	
	LinkButtonListener(EventDetailParser parser, EventDetailHandler handler) {
		this.parser = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body) {
		URL url = StringUtils2.parseUrl("EventDetailParser", body);
		if (url != null) {
			NavigationItem item = new NavigationItem();
			item.title = "Link";
			// The subtitle shows the full URL string from toExternalForm.
			item.subtitle = url.toExternalForm();
			item.setNavigationHandler(NavigationHandler.CreateHandler("externalBrowser", url));
			this.handler.addButtonItem(1, item);
		}
	}
	
}
