package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.annotations.Expose;

/**
 * A geofence trigger: {"type": "geofence", "latitude", "longitude", "radius" (metres),
 * "dwell" (fire after staying inside), "dwellTime" (milliseconds)}.
 */
public class GeofenceTriggerData extends TriggerData {
    @Expose public double latitude;
    @Expose public double longitude;
    @Expose public float radius;
    @Expose public boolean dwell;
    @Expose public int dwellTime;
}
