/*
 * Parses each element's text as a URL and adds it to the shared media set tagged MP4, so every
 * matching element contributes one item.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.StringUtils2;

import java.net.URL;

class Mp4ItemListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final MediaSet set;

	Mp4ItemListener(MediaDetailParser parser, MediaSet set) {
		this.parser = parser;
		this.set = set;
	}

	@Override
	public void end(String body) {
		URL url = StringUtils2.parseUrl("MediaDetailParser", body);
		set.addItem(url, MediaSet.MediaFormat.MP4);

	}
}
