/*
 * Sets the parser's buttonHandler unconditionally, so it overrides DefaultPrimaryTextListener
 * whichever element ends first.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class PrimaryTextListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	
	PrimaryTextListener(MediaDetailParser parser)
	{
		owner = parser;
	}

	@Override
	public void end(String body)
	{
		owner.buttonHandler = body;
	}
}
