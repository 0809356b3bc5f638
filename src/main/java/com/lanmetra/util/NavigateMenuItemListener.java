/*
 * Runs the row's navigation to the default screen when its handler is a NavigationHandler and
 * ignores other handlers. The click is always reported as handled.
 */
package com.lanmetra.util;

import android.view.MenuItem;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

final class NavigateMenuItemListener implements MenuItem.OnMenuItemClickListener {

	final TableRow row;
	
	NavigateMenuItemListener(final TableRow row) {
		this.row = row;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		if (row.getHandler() instanceof NavigationHandler) {
			((NavigationHandler)row.getHandler()).navigate(DimensUtils.getDefaultScreen());
		}
		return true;
	}
}
