/*
 * Parses the element's text as a string and writes it to the media item's sapId, replacing any
 * value from an earlier element.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.StringUtils2;

class MediaItemSapIdListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final MediaSet.MediaItem item;
	
	MediaItemSapIdListener(MediaDetailParser parser, MediaSet.MediaItem item){
		this.parser = parser;
		this.item = item;
	}
	
	@Override
	public void end(String body) {
		item.sapId = StringUtils2.parseString("MediaDetailParser", body);
	}
}
