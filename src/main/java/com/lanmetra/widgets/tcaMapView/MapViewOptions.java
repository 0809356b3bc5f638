package com.lanmetra.widgets.tcaMapView;

import android.graphics.drawable.Drawable;

/**
 * How a LocationMapView starts: camera position, map type, pin image and whether it takes touches
 * and shows the device's position.
 */
public class MapViewOptions {
    public double latitude;
    public double longitude;
    public float zoom;
    public boolean satellite;
    public Drawable defaultPin;
    public boolean myLocationEnabled = true;
    public boolean interactive = true;
}
