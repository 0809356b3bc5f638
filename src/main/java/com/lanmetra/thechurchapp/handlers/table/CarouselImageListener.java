/*
 * Receives the text of a closed image element, turns it into a URL with StringUtils2.parseUrl, and
 * stores it in the shared ImageCache under device class NONE and kind IMAGE.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class CarouselImageListener implements EndTextElementListener {
	final CarouselContentParser handler;
	final ImageCache images;
	
	CarouselImageListener(CarouselContentParser handler, ImageCache images)
	{
		this.handler = handler;
		this.images = images;
	}

	@Override
	public void end(String body) {
		images.put(ImageCache.DeviceClass.NONE, ImageCache.ImageKind.IMAGE, StringUtils2.parseUrl("CarouselContentParser", body));
	}


}
