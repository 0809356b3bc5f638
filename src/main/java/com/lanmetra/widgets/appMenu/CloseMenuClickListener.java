/*
 * Records the click with Heap, then sends the user home and closes the drawer from its start edge.
 */
package com.lanmetra.widgets.appMenu;

import android.view.Gravity;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

import java.lang.ref.WeakReference;

class CloseMenuClickListener
	implements android.view.View.OnClickListener
{

	final WeakReference menuRef;
	final AppMenuController menu;
	CloseMenuClickListener(AppMenuController menu, WeakReference menuRef)
	{
		this.menu = menu;
		this.menuRef = menuRef;
	}

	@Override
	public void onClick(View view)
	{
		HeapInternal.captureClick(view);
		// The controller is read through the weak reference; if it has been collected, the click
		// is recorded but nothing else happens.
		AppMenuController controller = (AppMenuController)menuRef.get();
		if (controller == null)
		{
			return;
		} else
		{
			controller.navigateToHome();
			controller.drawerLayout.closeDrawer(Gravity.START);
			return;
		}
	}
}
