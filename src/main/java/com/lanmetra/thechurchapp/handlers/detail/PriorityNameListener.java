/*
 * Writes the element's text as the priority name of the NavigationItem given at construction,
 * replacing any earlier value each time the element ends; the owner's parser state is not touched.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

class PriorityNameListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	final NavigationItem item;

	PriorityNameListener(MediaDetailParser parser, NavigationItem item)
	{
		owner = parser;
		this.item = item;
	}

	@Override
	public void end(String body)
	{
		// Stored through StringUtils2.parseString rather than raw, unlike the description and primary-text
		// listeners.
		item.setPriorityName(StringUtils2.parseString("MediaDetailParser", body));
	}
}
