package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class TitleListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	final MediaDetailHandler handler;
	
	TitleListener(MediaDetailParser parser, MediaDetailHandler handler)
	{
		owner = parser;
		this.handler = handler;
	}

	@Override
	public void end(String body)
	{
		// Cleaned with StringUtils2.parseString, unlike the header title, which is stored raw.
		handler.title = StringUtils2.parseString("MediaDetailParser", body);
	}
}
