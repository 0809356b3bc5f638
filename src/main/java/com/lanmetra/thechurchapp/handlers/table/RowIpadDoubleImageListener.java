/*
 * Records a row element's text, parsed as a URL, as the IPADDOUBLE image in the image cache it was
 * given.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

import java.net.URL;

class RowIpadDoubleImageListener implements EndTextElementListener {
	final TableParser state;
	final ImageCache imageLoader;

	RowIpadDoubleImageListener(TableParser state, ImageCache imageLoader) {
		this.state = state;
		this.imageLoader = imageLoader;
	}

	@Override
	public void end(String bodyText) {
		URL url = StringUtils2.parseUrl("TableParser", bodyText);
		// Writes only the IPADDOUBLE device class with the IMAGE kind; the other device classes
		// have their own listeners.
		imageLoader.putUrl(ImageCache.DeviceClass.IPADDOUBLE, ImageCache.ImageKind.IMAGE, url);
	}
}
