/*
 * Opens the detail screen for a tapped location popup, reading the list index that selectLocation
 * stored as the view's tag and passing the controller's context along.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class LocationClickListener implements View.OnClickListener
{
    final LocationsMapController controller;

    LocationClickListener(LocationsMapController controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(View view)
    {
        HeapInternal.captureClick(view);
        // The tag is the index set by selectLocation before it attaches this listener to the
        // popup.
        controller.handler.navigateToLocationDetail((Integer) view.getTag(), controller.context);
    }
}
