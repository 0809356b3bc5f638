package com.lanmetra.widgets.appMenu;

import android.view.Gravity;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class FirstHeaderItemClickListener
	implements android.view.View.OnClickListener
{

	final AppMenuController menuFragment;
	final AppMenuController menuActivity;
	FirstHeaderItemClickListener(AppMenuController sidebarcontroller, AppMenuController sidebargroup)
	{
		menuActivity = sidebarcontroller;
		menuFragment = sidebargroup;
	}

	@Override
	public void onClick(View view)
	{
		HeapInternal.captureClick(view);
		HeaderItem headerItem = (HeaderItem) menuFragment.menuHandler.header.getItem(0);
		NavigationHandler navigationHandler = null;
		if(headerItem != null){
			navigationHandler = headerItem.getNavigationHandler();
		}
		if (navigationHandler != null)
		{
			navigationHandler.setExtraWithRootAppAssociation();
			navigationHandler.navigate(menuFragment.activity);
			menuFragment.drawerLayout.closeDrawer(Gravity.START);
		}
	}
}
