/*
 * Registers the URL parsed from an element's text in the shared ImageCache under the IPAD device
 * class and the IMAGE kind.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class IpadImageListener implements EndTextElementListener {
	
	@SuppressWarnings("unused")
	final EventDetailParser parser;
	
	final ImageCache imageLoader;
	
	IpadImageListener(EventDetailParser parser, ImageCache imageLoader) {
		this.parser = parser;
		this.imageLoader = imageLoader;
	}

	@Override
	public void end(String body) {
		// Only the device class differs from the DOUBLE and NONE image listeners.
		this.imageLoader.putUrl(ImageCache.DeviceClass.IPAD, ImageCache.ImageKind.IMAGE, StringUtils2.parseUrl("EventDetailParser", body));
	}

}
