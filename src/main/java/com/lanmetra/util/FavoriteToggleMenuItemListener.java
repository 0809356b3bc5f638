/*
 * Toggles the current application instance in the apps favorites when the menu item is clicked. It
 * adds the instance if the handler lacks it and removes it otherwise, then returns true to consume
 * the click.
 */
package com.lanmetra.util;

import android.view.MenuItem;

import com.lanmetra.thechurchapp.handlers.favorites.FavoriteType;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesHandler;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;

final class FavoriteToggleMenuItemListener implements MenuItem.OnMenuItemClickListener {
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		ApplicationInstance instance = ApplicationInstance.getCurrentInstance();
		FavoritesHandler handler = FavoritesManager.getInstance().getHandler(FavoriteType.APPS);
		if (!handler.hasResource(instance)) {
			handler.add(instance);
		} else {
			handler.remove(instance);
		}
		return true;
	}
}
