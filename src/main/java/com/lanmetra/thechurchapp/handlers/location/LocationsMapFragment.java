/*
 * Supplies the Google map screen for a LocationsHandler by building a LocationsMapController from
 * a Glide request manager, the handler and the host activity.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.annotation.SuppressLint;

import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.widgets.tcaMapView.TCAMapFragment;

/**
 * The locations on a Google map, with the drawer list beside it.
 */
public class LocationsMapFragment extends TCAMapFragment
{
    public LocationsMapFragment() { }

    @SuppressLint("ValidFragment")
    public LocationsMapFragment(LocationsHandler handler)
    {
        super(handler);
    }

    @Override
    protected void initializeMapController()
    {
        // Built only once; later calls keep the existing controller, and the handler must be a
        // LocationsHandler for the cast to succeed.
        if (mapController == null)
            mapController = new LocationsMapController(GlideKt.with(this), (LocationsHandler) handler, getActivity());
    }
}
