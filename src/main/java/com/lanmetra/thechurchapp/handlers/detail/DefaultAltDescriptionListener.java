package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class DefaultAltDescriptionListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	
	DefaultAltDescriptionListener(MediaDetailParser parser)
	{
		owner = parser;
	}

	@Override
	public void end(String body)
	{
		// Fallback only; any unconditional buttonLink writer overrides it, whatever the order.
		if (owner.buttonLink == null)
		{
			owner.buttonLink = body;
		}
	}
}
