/*
 * Analytics parameter map for a failed geofence registration, filled at construction with the
 * exception's localized message and the failing geofence's identifier.
 */
package com.lanmetra.util;

import java.util.HashMap;

class GeofenceErrorParams extends HashMap<String, Object> {

    final GeofenceAddFailureListener owner;
    final Exception error;

    GeofenceErrorParams(GeofenceAddFailureListener owner, Exception error) {
        super();
        this.owner = owner;
        this.error = error;
        put("error_description", error.getLocalizedMessage());
        put("notification_id", owner.geofence.identifier);
    }
}
