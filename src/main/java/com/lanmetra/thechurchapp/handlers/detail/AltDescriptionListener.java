package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class AltDescriptionListener implements EndTextElementListener
{
	final MediaDetailParser owner;

	AltDescriptionListener(MediaDetailParser parser)
	{
		owner = parser;
	}

	@Override
	public void end(String body)
	{
		// Shares buttonLink with DescriptionListener; whichever element ends later wins.
		owner.buttonLink = body;
	}
}
