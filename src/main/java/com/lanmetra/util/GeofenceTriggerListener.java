/*
 * Receives the result of a location lookup for one geofence trigger: a found location runs the
 * trigger against it, while a failure turns off the trigger's dwell flags through the manager.
 */
package com.lanmetra.util;

import android.location.Location;

import com.lanmetra.thechurchapp.dataObjects.GeofenceTriggerData;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;

class GeofenceTriggerListener implements LocationUtil.LocationCallback {

    final TriggerActionManager manager;
    final FeedHandler geofence;
    final GeofenceTriggerData trigger;

    GeofenceTriggerListener(TriggerActionManager manager, FeedHandler geofence, GeofenceTriggerData trigger) {
        this.manager = manager;
        this.geofence = geofence;
        this.trigger = trigger;
    }

    @Override
    public void onLocationFound(Location loc) {
        // Run the trigger immediately
        manager.executeTriggerBasedOnCurrentLocation(trigger, loc);
    }

    @Override
    public void onLocationFailed(String message) {
        manager.disableDwellFlagsForGeofenceTrigger(trigger);
    }

    @Override
    public String getName() {
        // Name is the geofence identifier, or empty when the geofence or its identifier is null.
        return geofence != null && geofence.identifier != null ? geofence.identifier : "";
    }
}
