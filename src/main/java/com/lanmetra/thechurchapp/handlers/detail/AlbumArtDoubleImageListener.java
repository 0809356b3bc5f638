/*
 * Turns the text of each matching element into a URL and stores it in the shared image cache as
 * album art for the DOUBLE device class, so a later element replaces an earlier one if putUrl
 * overwrites.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class AlbumArtDoubleImageListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final ImageCache resourceSet;
	
	AlbumArtDoubleImageListener(MediaDetailParser parser, ImageCache resourceSet){
		this.parser = parser;
		this.resourceSet = resourceSet;
	}
	
	@Override
	public void end(String body) {
		resourceSet.putUrl(ImageCache.DeviceClass.DOUBLE, ImageCache.ImageKind.ALBUMART, StringUtils2.parseUrl("MediaDetailParser", body));
	}
}
