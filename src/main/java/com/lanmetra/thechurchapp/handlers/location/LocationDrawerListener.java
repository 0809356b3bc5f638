/*
 * Keeps the app menu drawer locked through AppMenuController for exactly as long as the locations
 * drawer is open. setupDrawer covers a drawer that is already open when this listener is
 * registered.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lanmetra.widgets.appMenu.AppMenuController;

class LocationDrawerListener extends DrawerLayout.SimpleDrawerListener
{
    final LocationsMapController controller;

    LocationDrawerListener(LocationsMapController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        AppMenuController.setDrawerLocked(controller.context, true);
    }

    @Override
    public void onDrawerClosed(View drawerView)
    {
        // Closing the drawer by any means, including onItemClick's closeDrawer, releases the lock.
        AppMenuController.setDrawerLocked(controller.context, false);
    }
}
