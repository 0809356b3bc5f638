package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

/**
 * Saves the element's text to a field in the parser, replacing any earlier value.
 */
class FirstTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	
	FirstTextListener(MediaDetailParser parser){
		this.parser = parser;
	}
	
	@Override
	public void end(String body) {
		// Unlike FirstNonNullTextListener, this overwrites, so the last matching element's text is
		// kept.
		parser.buttonHandler = body;
	}
}
