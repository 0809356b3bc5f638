/*
 * Opens the locations drawer from its right edge (gravity 5) when the menu button is tapped, after
 * recording the click for Heap analytics.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.heapanalytics.android.internal.HeapInternal;

class MenuButtonClickListener implements View.OnClickListener
{
    final LocationsMapController controller;
    final DrawerLayout           drawer;

    MenuButtonClickListener(LocationsMapController controller, DrawerLayout drawer)
    {
        this.controller = controller;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v)
    {
        HeapInternal.captureClick(v);
        // Once open, the drawer fires LocationDrawerListener.onDrawerOpened, which locks the app
        // menu drawer.
        drawer.openDrawer(5);
    }
}
