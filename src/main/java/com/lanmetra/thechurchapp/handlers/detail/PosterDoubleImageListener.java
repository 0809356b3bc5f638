/*
 * Parses the element's text as a URL and stores it in the image cache as a poster image for the
 * DOUBLE device class, alongside the IPAD variants.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class PosterDoubleImageListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final ImageCache resourceSet;
	
	PosterDoubleImageListener(MediaDetailParser parser, ImageCache resourceSet){
		this.parser = parser;
		this.resourceSet = resourceSet;
	}
	
	@Override
	public void end(String body) {
		resourceSet.putUrl(ImageCache.DeviceClass.DOUBLE, ImageCache.ImageKind.POSTERIMAGE, StringUtils2.parseUrl("MediaDetailParser", body));
	}
}
