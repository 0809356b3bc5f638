package com.lanmetra.thechurchapp.api.geofencing;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.google.android.gms.location.GeofencingEvent;
import com.lanmetra.util.TriggerActionManager;

/**
 * Handles, off the main thread, the geofence events GeofenceBroadcastReceiver enqueues: the event
 * Play services put into the intent goes to the trigger manager.
 */
public class GeofenceIntentService extends JobIntentService {
    @Override
    protected void onHandleWork(Intent intent) {
        TriggerActionManager.getInstance().onGeofenceEvent(GeofencingEvent.fromIntent(intent));
    }
}
