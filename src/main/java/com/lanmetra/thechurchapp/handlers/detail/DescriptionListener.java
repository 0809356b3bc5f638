/*
 * Writes element text into the parser's buttonLink unconditionally, replacing any value set
 * earlier, including one set by a default listener.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class DescriptionListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	
	DescriptionListener(MediaDetailParser parser)
	{
		owner = parser;
	}

	@Override
	public void end(String body)
	{
		owner.buttonLink = body;
	}
}
