/*
 * Looks up item 1 of the menu header on click, navigates with that item's NavigationHandler marked
 * with the root app association, and then closes the drawer.
 */
package com.lanmetra.widgets.appMenu;

import android.view.Gravity;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class SecondHeaderItemClickListener
	implements android.view.View.OnClickListener
{

	final AppMenuController menu;
	final AppMenuController owner;
	SecondHeaderItemClickListener(AppMenuController owner, AppMenuController menu)
	{
		this.owner = owner;
		this.menu = menu;
	}

	@Override
	public void onClick(View view)
	{
		HeapInternal.captureClick(view);
		HeaderItem headerItem = (HeaderItem) menu.menuHandler.header.getItem(1);
		NavigationHandler navigationHandler = null;
		if (headerItem != null)
			navigationHandler = headerItem.getNavigationHandler();
		// If getItem returns null or the item has no navigation handler, the click is recorded but
		// nothing navigates and the drawer stays open.
		if (navigationHandler != null)
		{
			navigationHandler.setExtraWithRootAppAssociation();
			navigationHandler.navigate(menu.activity);
			menu.drawerLayout.closeDrawer(Gravity.START);
		}
	}
}
