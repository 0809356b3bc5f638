package com.lanmetra.widgets.tcaMapView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Once the map exists, moves the camera so the area of the given spans around the centre fills
 * the view.
 */
class CameraAnimator implements OnMapReadyCallback {
    final LocationMapView mapView;
    final double latitudeSpan;
    final double longitudeSpan;
    final double latitude;
    final double longitude;

    CameraAnimator(LocationMapView mapView, double latitudeSpan, double longitudeSpan, double latitude, double longitude) {
        this.mapView = mapView;
        this.latitudeSpan = latitudeSpan;
        this.longitudeSpan = longitudeSpan;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(latitude - latitudeSpan / 2, longitude - longitudeSpan / 2),
                new LatLng(latitude + latitudeSpan / 2, longitude + longitudeSpan / 2));
        // The view's own size is given, so this also works before the map has been laid out.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                Math.max(mapView.getWidth(), 1), Math.max(mapView.getHeight(), 1), 0));
    }
}
