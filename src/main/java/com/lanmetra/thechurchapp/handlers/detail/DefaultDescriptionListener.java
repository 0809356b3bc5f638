package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class DefaultDescriptionListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	
	DefaultDescriptionListener(MediaDetailParser t)
	{
		owner = t;
	}

	@Override
	public void end(String body)
	{
		// Fills secondText only when it is unset, so an explicit description keeps precedence.
		if (owner.secondText == null)
		{
			owner.secondText = body;
		}
	}
}
