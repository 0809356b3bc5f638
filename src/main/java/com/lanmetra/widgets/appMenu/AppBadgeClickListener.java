/*
 * Opens a fixed badge URL in the external browser when the badge view is clicked; long presses are
 * handled by the inherited debug listener.
 */
package com.lanmetra.widgets.appMenu;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.StringUtils2;

class AppBadgeClickListener extends AppMenuController.LongPressDebugListener {

	final AppMenuController menu;
	AppBadgeClickListener(AppMenuController menu, Context context)
	{
		super(context);
		this.menu = menu;
	}

	@Override
	public void onClick(View view)
	{
		Log.d("Touch", "onClick()");
		String s = "http://badge.vendor.example/app-badge/platform";
		// The browser is opened only when StringUtils2.isUrlAvailable accepts the URL; otherwise
		// the click only logs.
		if (StringUtils2.isUrlAvailable(s))
			NavigationHandler.navigate("externalBrowser", s, menu.activity);
	}
}
