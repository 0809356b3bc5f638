/*
 * Collects the parsed text of each matching element into the handler's alternativeRows, one entry
 * per element that yields a string.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class AlternativeRowListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final MediaDetailHandler handler;

	AlternativeRowListener(MediaDetailParser parser, MediaDetailHandler handler){
		this.parser = parser;
		this.handler = handler;
	}
	
	@Override
	public void end(String body) {
		String s = StringUtils2.parseString("MediaDetailParser", body);
		
		// Text that parseString turns into null is dropped instead of being added.
		if(s != null)
			handler.alternativeRows.add(s);
	}
}
