/*
 * Parses the element's text as a URL and sets it as the media item's url, so the last matching
 * element wins.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.StringUtils2;

import java.net.URL;

class MediaItemUrlTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final MediaSet.MediaItem item;
	
	MediaItemUrlTextListener(MediaDetailParser parser, MediaSet.MediaItem item){
		this.parser = parser;
		this.item = item;
	}
	
	@Override
	public void end(String body) {
		URL url = StringUtils2.parseUrl("MediaDetailParser", body);
		// The parsed value is assigned as is, so a null result clears any URL already stored.
		item.url = url;
	}
}
