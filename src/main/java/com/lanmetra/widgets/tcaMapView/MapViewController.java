package com.lanmetra.widgets.tcaMapView;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.glide.GlideRequestManager;

/**
 * Builds a screen around a LocationMapView and passes the host's lifecycle on to the map.
 * Subclasses make the view in createView and fill it in bindData or initializeContent.
 */
public abstract class MapViewController {
    public Context context;
    public View rootView;
    public LocationMapView mapView;
    public GlideRequestManager glideRequestManager;
    /**
     * The host's saved state, null on a fresh start.
     */
    public Bundle savedState;

    public MapViewController(Context context) {
        this.context = context;
    }

    public abstract View createView();

    /**
     * The view, made on first use.
     */
    public View getView() {
        if (rootView == null) {
            rootView = createView();
        }
        return rootView;
    }

    /**
     * Makes the map view with the default pin; it shows the device's position only when the app
     * may read it. Without Google Play services the map cannot draw, so it is hidden and screens
     * fall back to text.
     */
    public void createMapView() {
        MapViewOptions options = new MapViewOptions();
        options.defaultPin = ContextCompat.getDrawable(context, R.drawable.map_pin);
        options.myLocationEnabled = TheChurchApp.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        configure(options);
        if (LocationUtil.getProvider() != LocationUtil.LocationProvider.GOOGLE) {
            mapView.setVisibility(View.GONE);
        }
        mapView.onCreate(savedState);
    }

    public void configure(MapViewOptions mapViewOptions) {
        mapView = new LocationMapView(context, mapViewOptions);
        mapView.setEnabled(mapViewOptions.interactive);
    }

    public void initializeContent() {
        bindData();
    }

    public void bindData() {
    }

    /**
     * No data to show: the map is hidden.
     */
    public void showNoContent() {
        if (mapView != null) {
            mapView.setVisibility(View.GONE);
        }
    }

    public void start() {
        if (mapView != null) {
            mapView.onStart();
        }
        initializeContent();
    }

    public void resume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    public void pause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void destroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        destroyView();
    }

    public void destroyView() {
        mapView = null;
        rootView = null;
    }

    /**
     * The handler's data has arrived.
     */
    public void onLoaded() {
        initializeContent();
    }

    public void onError() {
        showNoContent();
    }
}
