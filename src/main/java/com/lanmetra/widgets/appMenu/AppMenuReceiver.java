/*
 * Passes every broadcast intent it receives, unchanged, to the controller's handleFavoritesEvent
 * without filtering anything itself.
 */
package com.lanmetra.widgets.appMenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AppMenuReceiver extends BroadcastReceiver {

	final AppMenuController menu;
	AppMenuReceiver(AppMenuController menu)
	{
		super();
		this.menu = menu;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		menu.handleFavoritesEvent(intent);
	}
}
