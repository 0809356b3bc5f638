/*
 * Passes the outcome of a location lookup for one page request to the browser fragment's
 * current-location method, together with that request. The fragment is reached through a weak
 * reference, and results are dropped once it is gone.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.location.Location;

import com.lanmetra.util.LocationUtil;

import java.lang.ref.WeakReference;

class LocationResultCallback implements LocationUtil.LocationCallback {
    final BrowserFragment fragment;
    final WeakReference reference;
    final BrowserHandler.RequestItem item;

    LocationResultCallback(BrowserFragment fragment, WeakReference reference, BrowserHandler.RequestItem item) {
        this.fragment = fragment;
        this.reference = reference;
        this.item = item;
    }

    @Override//LocationResultCallback
    public String getName() {
        return "handler_internal_browser";
    }

    @Override//LocationResultCallback
    public void onLocationFound(Location location) {
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            return;
        }

        // Clearing the fragment's pending callback marks the lookup as finished before the result
        // is sent; on success the error argument is null.
        fragment.currentLocationCallback = null;
        fragment.executeJSForCurrentLocation(item, location, null);
    }

    @Override//LocationResultCallback
    public void onLocationFailed(String error) {
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            return;
        }

        // On failure the location is null and the error text is passed instead.
        fragment.currentLocationCallback = null;
        fragment.executeJSForCurrentLocation(item, null, error);
    }

}//end LocationResultCallback
