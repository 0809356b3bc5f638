package com.lanmetra.widgets.tcaMapView;

import android.graphics.Point;

import com.lanmetra.thechurchapp.handlers.location.Location;

import java.util.List;

/**
 * What a map showing location pins offers, and how it reports the selected pin.
 */
public interface PinMapApi {
    public interface PinSelectionListener {
        /**
         * The index of the newly selected pin, or -1 when the selection was cleared.
         */
        void onSelectionChanged(int index);
    }

    public interface PinMapView {
        void moveCameraWhenReady(double latitude, double longitude, double latitudeSpan, double longitudeSpan);

        void moveCamera(double latitude, double longitude, float zoom);

        void selectPin(int index);

        void scrollMap(int dx, int dy);

        boolean isReady();

        Point getScreenPoint(int index);

        MapViewOptions getRetainedMapViewOptions();

        void setLocationPins(List<Location> locations);

        void setOnSelectionChangedListener(PinSelectionListener selectionListener);
    }
}
