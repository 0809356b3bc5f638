package com.lanmetra.widgets.appMenu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lanmetra.util.ApplicationInstance;

import java.lang.ref.WeakReference;

/**
 * Click listener that checks if the menu is present, navigates to the current application instance
 * and then closes the menu drawer.
 */
class HomeClickListener extends AppMenuController.LongPressDebugListener {

	final WeakReference menuRef;
	final AppMenuController menu;
	HomeClickListener(AppMenuController menu, Context context, WeakReference menuRef)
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
		{
			return;
		} else
		{
			ApplicationInstance.getCurrentInstance().navigate(controller.activity);
			controller.drawerLayout.closeDrawer(Gravity.START);
			return;
		}
	}
}
