package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

class NameListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	final NavigationItem item;

	NameListener(MediaDetailParser parser, NavigationItem item)
	{
		owner = parser;
		this.item = item;
	}

	@Override
	public void end(String body)
	{
		// The name is cleaned with StringUtils2.parseString before storing, as with the priority name and title.
		item.setName(StringUtils2.parseString("MediaDetailParser", body));
	}
}
