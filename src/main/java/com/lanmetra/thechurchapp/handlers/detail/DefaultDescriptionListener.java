package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class DefaultDescriptionListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	
	DefaultDescriptionListener(MediaDetailParser parser)
	{
		owner = parser;
	}

	@Override
	public void end(String body)
	{
		// Fills buttonLink only when it is unset, so an explicit description keeps precedence.
		if (owner.buttonLink == null)
		{
			owner.buttonLink = body;
		}
	}
}
