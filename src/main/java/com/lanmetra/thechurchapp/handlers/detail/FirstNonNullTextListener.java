package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

/**
 * Saves the element's text to a field in the parser, but only if no text has been saved yet.
 */
class FirstNonNullTextListener implements EndTextElementListener {
	final MediaDetailParser parser;
	
	FirstNonNullTextListener(MediaDetailParser parser){
		this.parser = parser;
	}
	
	@Override
	public void end(String body) {
		// Later elements are ignored while buttonHandler is non-null; setting it back to null
		// re-enables capture.
		if(parser.buttonHandler == null){
			parser.buttonHandler = body;
		}
	}
}
