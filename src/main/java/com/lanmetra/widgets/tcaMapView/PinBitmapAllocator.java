package com.lanmetra.widgets.tcaMapView;

import android.graphics.Bitmap;

import com.lanmetra.util.ImageUtils;

/**
 * Makes the empty bitmap a pin is drawn on, at the pin drawable's size.
 */
class PinBitmapAllocator implements ImageUtils.ImageProcessor.BitmapSource {
    final LocationMapView mapView;
    final int width;
    final int height;

    PinBitmapAllocator(LocationMapView mapView, int width, int height) {
        this.mapView = mapView;
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap create() {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
