/*
 * Handles clicks on the favorites entry, with an outcome that depends on whether the root
 * application instance has favorites enabled; long presses go to the inherited debug listener.
 */
package com.lanmetra.widgets.appMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ViewUtils;

import java.lang.ref.WeakReference;

class FavoritesClickListener extends AppMenuController.LongPressDebugListener {

	final WeakReference menuRef;
	final AppMenuController menu;
	FavoritesClickListener(AppMenuController menu, Context context, WeakReference menuRef)
	{
		super(context);
		this.menu = menu;
		this.menuRef = menuRef;
	}

	@Override
	public void onClick(View view)
	{
		AppMenuController controller;
		controller = (AppMenuController)menuRef.get();
		if (controller == null)
			return;
		// With favorites enabled, the favorites list is shown inside the drawer and the drawer
		// stays open; otherwise the click falls back to going home and closing the drawer.
		if (ApplicationInstance.getRootInstance().isFavoritesEnabled())
		{
			ViewUtils.setVisible(controller.activity.findViewById(R.id.favorites_list), true, controller.activity);
		} else
		{
			controller.navigateToHome();
			controller.drawerLayout.closeDrawer(Gravity.START);
		}
	}
}
