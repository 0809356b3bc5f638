/*
 * Logs and tracks each geofence broadcast, then hands the same intent to GeofenceIntentService as
 * queued background work. When the broadcast is ordered, it also returns an OK result to the
 * sender.
 */
package com.lanmetra.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.lanmetra.thechurchapp.api.geofencing.GeofenceIntentService;

import java.util.Arrays;

public final class GeofenceBroadcastReceiver extends BroadcastReceiver {
    GeofenceBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsTracker.INSTANCE.trackEvent("geofence_broadcast_receive", null);
        // Logs "BroadcastReceive started" under the registry's shared tag; the one-element array
        // copy only feeds the format's varargs.
        Log.d(GeofenceReceiverRegistry.getTag(GeofenceReceiverRegistry.INSTANCE), String.format("%s started", Arrays.copyOf(
                new Object[]{GeofenceReceiverRegistry.getTag(GeofenceReceiverRegistry.INSTANCE)}, 1)));
        ComponentName comp = new ComponentName(context.getPackageName(),
                GeofenceIntentService.class.getName());
        // Every enqueue here uses job id 1, and JobIntentService expects one id per service class.
        JobIntentService.enqueueWork(context, comp, 1, intent);
        // Only an ordered broadcast carries a result code back to its sender, so the code is set
        // only in that case.
        if (isOrderedBroadcast()) {
            setResultCode(Activity.RESULT_OK);
        }
    }
}
