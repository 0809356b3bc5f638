/*
 * Handles a failed geofence registration by sending a geofence_error analytics event, carrying the
 * failure message and the geofence's identifier, and writing a debug log line.
 */
package com.lanmetra.util;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;

import java.util.HashMap;

class GeofenceAddFailureListener implements OnFailureListener {

    final TriggerActionManager manager;
    final FeedHandler geofence;

    GeofenceAddFailureListener(TriggerActionManager manager, FeedHandler geofence) {
        this.manager = manager;
        this.geofence = geofence;
    }

    @Override
    public void onFailure(Exception e) {
        // The params map reads geofence.identifier, so geofence must be non-null here.
        HashMap<String, Object> exParams = new GeofenceErrorParams(this, e);

        AnalyticsTracker.INSTANCE.trackEvent("geofence_error", exParams);
        Log.d("TriggerActionManager", "Failed to add geofences");
    }
}
