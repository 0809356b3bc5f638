/*
 * Records the click with Heap and hides the favorites list in the drawer, undoing what
 * FavoritesClickListener shows.
 */
package com.lanmetra.widgets.appMenu;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ViewUtils;

import java.lang.ref.WeakReference;

class FavoritesToggleClickListener implements android.view.View.OnClickListener {
	final WeakReference menuRef;
	final AppMenuController menu;

	FavoritesToggleClickListener(AppMenuController menu,
			WeakReference menuRef) {
		this.menu = menu;
		this.menuRef = menuRef;
	}

	@Override
	public void onClick(View view) {
		HeapInternal.captureClick(view);
		// The activity is reached through the weakly held controller, so nothing is hidden once
		// that controller has been collected.
		AppMenuController controller = (AppMenuController) menuRef.get();
		if (controller == null) {
			return;
		} else {
			ViewUtils.setVisible(controller.activity.findViewById(R.id.favorites_list), false,
					controller.activity);
			return;
		}
	}
}
