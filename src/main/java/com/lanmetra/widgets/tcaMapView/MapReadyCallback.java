package com.lanmetra.widgets.tcaMapView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Hands the map to the view once it exists and applies the view's settings to it.
 */
class MapReadyCallback implements OnMapReadyCallback {
    final LocationMapView mapView;

    MapReadyCallback(LocationMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mapView.googleMap = googleMap;
        mapView.applyMapSettings();
    }
}
