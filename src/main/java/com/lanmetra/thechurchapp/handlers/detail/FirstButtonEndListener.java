/*
 * When a button element ends, turns the collected buttonHandler and buttonLink into a navigation
 * handler and adds a copy of the item to group 0.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

class FirstButtonEndListener implements EndElementListener
{
	final MediaDetailParser owner;
	final NavigationItem item;
	final MediaDetailHandler handler;
	
	FirstButtonEndListener(MediaDetailParser parser, NavigationItem item, MediaDetailHandler handler)
	{
		owner = parser;
		this.item = item;
		this.handler = handler;
	}

	@Override
	public void end()
	{
		// set navigation handler
		item.setNavigationHandler(NavigationHandler.CreateHandler(owner.buttonHandler, owner.buttonLink));
		
		// add to list
		handler.addButtonItem(0, item.copy());
		
		// reset
		item.reuse();
		// Setting these to null re-arms the default listeners' null checks for the next button.
		owner.buttonHandler = null;
		owner.buttonLink = null;
	}
}
