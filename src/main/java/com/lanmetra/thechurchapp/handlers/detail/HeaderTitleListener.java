/*
 * Stores element text as the handler's header title, creating the Header the first time.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.Header;

class HeaderTitleListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	final MediaDetailHandler handler;
	
	HeaderTitleListener(MediaDetailParser parser, MediaDetailHandler handler)
	{
		owner = parser;
		this.handler = handler;
	}

	@Override
	public void end(String title)
	{
		if (handler.header == null)
		{
			handler.header = new Header();
		}
		
		// The text is stored raw, and a later title replaces an earlier one.
		handler.header.title = title;
	}
}
