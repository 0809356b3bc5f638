/*
 * Parses the element's text as a duration and writes it to one media item, so the last matching
 * element decides the value.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.StringUtils2;

class MediaItemDurationListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final MediaSet.MediaItem item;
	
	MediaItemDurationListener(MediaDetailParser parser, MediaSet.MediaItem item){
		this.parser = parser;
		this.item = item;
	}
	
	@Override
	public void end(String body) {
		// The result is assigned even when parsing fails, so a bad value replaces any earlier
		// duration.
		item.duration = StringUtils2.parseDuration("MediaDetailParser", body);
	}
}
