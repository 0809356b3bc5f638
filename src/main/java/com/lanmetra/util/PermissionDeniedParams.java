/*
 * Analytics parameter map for a geofence whose location permission is missing, filled at
 * construction with a fixed error text and the geofence's identifier.
 */
package com.lanmetra.util;

import com.lanmetra.thechurchapp.handlers.common.FeedHandler;

import java.util.HashMap;

class PermissionDeniedParams extends HashMap<String, Object> {

    final TriggerActionManager manager;
    final FeedHandler geofence;

    PermissionDeniedParams(TriggerActionManager manager, FeedHandler geofence) {
        super();
        this.manager = manager;
        this.geofence = geofence;
        put("error_description", "Location permission not granted");
        put("notification_id", geofence.identifier);
    }
}
