/*
 * Location callback for the nearby-locations fragment: when a position fix arrives, it re-sorts
 * the handler's locations and has the fragment's adapter refresh; a failure leaves the list
 * unchanged.
 */
package com.lanmetra.thechurchapp.handlers.location;

import com.lanmetra.util.LocationUtil;

class LocationsNearbyListener implements LocationUtil.LocationCallback
{
    final LocationsNearbyFragment fragment;
    final LocationsHandler        handler;

    LocationsNearbyListener(LocationsNearbyFragment fragment, LocationsHandler handler)
    {
        this.fragment = fragment;
        this.handler = handler;
    }

    @Override
    public String getName()
    {
        return "handler_locations";
    }

    @Override
    public void onLocationFound(android.location.Location location)
    {
        handler.sortLocations();
        // Assumes the fragment's adapter already exists when the fix arrives.
        this.fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onLocationFailed(String error) {}
}
