/*
 * Follows the same steps as the first-button listener but adds to group 1; a copy is stored
 * because the same item instance is reused for later buttons.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndElementListener;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

class SecondButtonEndListener implements EndElementListener
{
	final MediaDetailParser owner;
	final NavigationItem item;
	final MediaDetailHandler handler;
	
	SecondButtonEndListener(MediaDetailParser parser, NavigationItem item, MediaDetailHandler handler)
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
		handler.addButtonItem(1, item.copy());
		
		// reset
		item.reuse();
		// Without this reset, values left from this button would block the default listeners and
		// carry over into the next button.
		owner.buttonHandler = null;
		owner.buttonLink = null;
	}
}
