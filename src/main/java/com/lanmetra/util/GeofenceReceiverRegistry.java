/*
 * Holds a singleton that registers a GeofenceBroadcastReceiver on the application context for the
 * geofence receive action. It also exposes the log tag that the receiver writes under.
 */
package com.lanmetra.util;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.lanmetra.thechurchapp.TheChurchApp;

public final class GeofenceReceiverRegistry {

    private static String tag = "BroadcastReceive";
    public static final GeofenceReceiverRegistry INSTANCE = new GeofenceReceiverRegistry();

    private GeofenceReceiverRegistry() {
    }

    /**
     * The argument is ignored; every call returns the same static tag.
     */
    public static final String getTag(GeofenceReceiverRegistry geofenceReceiverRegistry) {
        return tag;
    }

    /**
     * Registers the geofence broadcast receiver
     */
    public final void registerReceiver() {
        // Each call builds and registers a new receiver, so two calls leave two receivers that
        // both get every matching broadcast.
        GeofenceBroadcastReceiver receiver = new GeofenceBroadcastReceiver();
        IntentFilter filter = new
                IntentFilter("com.lanmetra.thechurchapp.api.geofencing.ACTION_RECEIVE_GEOFENCE");
        // From Android 13 a receiver of other apps' broadcasts (Play services sends these) must be
        // registered as exported.
        if (Build.VERSION.SDK_INT >= 33) {
            TheChurchApp.getAppContext().registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            // Below API 33 the overload without flags is used, since the exported flag only exists
            // from that level.
            TheChurchApp.getAppContext().registerReceiver(receiver, filter);
        }
    }

}
