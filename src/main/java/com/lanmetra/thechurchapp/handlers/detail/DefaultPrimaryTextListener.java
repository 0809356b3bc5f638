/*
 * Sets the parser's buttonHandler from element text only when it is still null, so
 * PrimaryTextListener's unconditional write wins in either order.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

class DefaultPrimaryTextListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	
	DefaultPrimaryTextListener(MediaDetailParser parser)
	{
		owner = parser;
	}

	@Override
	public void end(String body)
	{
		if (owner.buttonHandler == null)
		{
			owner.buttonHandler = body;
		}
	}
}
