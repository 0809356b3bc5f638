/*
 * Logs a debug message once geofence registration succeeds; the held manager is not used by the
 * callback.
 */
package com.lanmetra.util;

import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

class GeofenceAddSuccessListener implements OnSuccessListener<Void> {

    final TriggerActionManager manager;

    GeofenceAddSuccessListener(TriggerActionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(Void aVoid) {
        Log.d("TriggerActionManager", "Geofences added");
    }
}
