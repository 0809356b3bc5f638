/*
 * Parses the element's text as a URL and stores it in the handler's unresolvedVideoUrl, replacing
 * any earlier value.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class UnresolvedVideoUrlListener implements EndTextElementListener {
	final MediaDetailParser parser;
	final MediaDetailHandler handler;

	UnresolvedVideoUrlListener(MediaDetailParser parser, MediaDetailHandler handler){
		this.parser = parser;
		this.handler = handler;
	}
	
	@Override
	public void end(String body) {
		handler.unresolvedVideoUrl = StringUtils2.parseUrl("MediaDetailParser", body);
	}
}
