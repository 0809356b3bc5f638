/*
 * Connects the navigation drawer's drag, open and close events to the AppMenuController, which
 * each callback reaches through a WeakReference. If the controller has been collected, a callback
 * does nothing beyond the superclass work. The controller's selectedPosition acts as a pending
 * choice: dragging and opening clear it, and closing acts on it. Navigation is therefore deferred
 * until the drawer has fully closed. Both opening and closing refresh the activity's options menu.
 */
package com.lanmetra.widgets.appMenu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * ActionBarDrawerToggle method overrides for drawer state changed, opened and closed events.
 */
class AppMenuDrawerToggle extends ActionBarDrawerToggle {
	final WeakReference menuRef;
	final AppMenuController menu;
	AppMenuDrawerToggle(AppMenuController menu, Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes, WeakReference menuRef) {
		super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
		this.menu = menu;
		this.menuRef = menuRef;
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		super.onDrawerStateChanged(newState);
		AppMenuController appMenuController = (AppMenuController)menuRef.get();
		if (appMenuController == null) {
			return;
		}
		// Dragging starts a new interaction, so any pending choice is dropped and the list
		// highlight is reapplied from getSelectedPosition.
		if (newState == DrawerLayout.STATE_DRAGGING) {
			appMenuController.selectedPosition = AdapterView.INVALID_POSITION;
			menu.selectPosition(menu
                    .getSelectedPosition());
		}
	}

	@Override
	public void onDrawerOpened(View view) {
		super.onDrawerOpened(view);
		AppMenuController appMenuController = (AppMenuController)menuRef.get();
		if (appMenuController == null) {
			return;
		} else {
			appMenuController.activity.invalidateOptionsMenu();
			appMenuController.selectedPosition = AdapterView.INVALID_POSITION;
			view.requestFocus();
			// The keyboard is hidden using the drawer view's window token, so one left open by the
			// content underneath does not stay over the menu.
			InputMethodManager inputMethodManager = (InputMethodManager)TheChurchApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			return;
		}
	}

	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		AppMenuController appMenuController = (AppMenuController)menuRef.get();
		if (appMenuController == null) {
			return;
		}
		appMenuController.activity.invalidateOptionsMenu();
		ViewUtils.setVisible(appMenuController.activity.findViewById(R.id.favorites_list), false);
		// For example, a pending position of 3 is passed to navigateTo with menuType and then
		// reset to INVALID_POSITION, so a later close does not navigate again.
		if (appMenuController.selectedPosition != AdapterView.INVALID_POSITION) {
			menu.navigateTo(appMenuController.menuType, appMenuController.selectedPosition);
			appMenuController.selectedPosition = AdapterView.INVALID_POSITION;
		}
	}
}
