package com.lanmetra.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.GeofenceTriggerData;
import com.lanmetra.thechurchapp.dataObjects.TriggerData;
import com.lanmetra.thechurchapp.handlers.notification.NotificationHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the notifications whose "triggers" hold geofences until they fire or are removed, keyed by
 * the notification id. A one-off location first tells whether the device is already inside a
 * fence, where no entry would ever be reported; then the fence is registered with Play services,
 * whose events GeofenceBroadcastReceiver and GeofenceIntentService hand back here. A fired
 * notification is shown once and dropped.
 */
public class TriggerActionManager {
    private static final String TAG = "TriggerActionManager";

    private static TriggerActionManager instance = null;

    private final LinkedHashMap<String, NotificationHandler> actions = new LinkedHashMap<String, NotificationHandler>();

    public static synchronized TriggerActionManager getInstance() {
        if (instance == null) {
            instance = new TriggerActionManager();
        }
        return instance;
    }

    public synchronized Set<String> getPendingActionKeys() {
        return new LinkedHashSet<String>(actions.keySet());
    }

    /**
     * A notification without an id cannot name its geofences and is not kept.
     */
    public synchronized void add(NotificationHandler handler) {
        if (handler.identifier == null) {
            return;
        }
        actions.put(handler.identifier, handler);
        prepareGeofences(handler);
    }

    public synchronized void remove(NotificationHandler handler) {
        NotificationHandler pending = actions.remove(handler.identifier);
        List<String> geofenceIds = getGeofenceIds(pending != null ? pending : handler);
        if (!geofenceIds.isEmpty()) {
            LocationServices.getGeofencingClient(TheChurchApp.getAppContext()).removeGeofences(geofenceIds);
        }
    }

    /**
     * Checks and registers the geofences of every pending notification again, for example when
     * the app returns to the foreground or the location permission was granted since.
     */
    public synchronized void refresh() {
        for (NotificationHandler handler : new ArrayList<NotificationHandler>(actions.values())) {
            prepareGeofences(handler);
        }
    }

    private void prepareGeofences(NotificationHandler handler) {
        if (!TheChurchApp.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            AnalyticsTracker.INSTANCE.trackEvent("geofence_error", new PermissionDeniedParams(this, handler));
            return;
        }
        for (TriggerData trigger : handler.triggers) {
            if (trigger instanceof GeofenceTriggerData) {
                GeofenceTriggerData geofence = (GeofenceTriggerData) trigger;
                // A recent fix comes back at once; otherwise the listener hears of the next one.
                Location location = LocationUtil.getInstance().requestLocation(new GeofenceTriggerListener(this, handler, geofence));
                if (location != null) {
                    executeTriggerBasedOnCurrentLocation(geofence, location);
                }
            }
        }
    }

    /**
     * Inside the fence already, an entry trigger fires now. Otherwise the fence is registered; a
     * dwell fence the device is in asks Play services for the initial dwell.
     */
    public synchronized void executeTriggerBasedOnCurrentLocation(GeofenceTriggerData trigger, Location location) {
        NotificationHandler handler = findAction(trigger);
        if (handler == null) {
            return;
        }
        float[] distance = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), trigger.latitude, trigger.longitude, distance);
        boolean inside = distance[0] <= trigger.radius;
        if (inside && !trigger.dwell) {
            execute(handler);
        } else {
            addGeofence(handler, trigger, inside ? GeofencingRequest.INITIAL_TRIGGER_DWELL : 0);
        }
    }

    /**
     * Without a location the device's position is unknown, so the fence is registered without the
     * initial dwell.
     */
    public synchronized void disableDwellFlagsForGeofenceTrigger(GeofenceTriggerData trigger) {
        NotificationHandler handler = findAction(trigger);
        if (handler != null) {
            addGeofence(handler, trigger, 0);
        }
    }

    /**
     * A geofence event as Play services reports it: an entry or dwell fires the notification of
     * each triggering fence.
     */
    public synchronized void onGeofenceEvent(GeofencingEvent event) {
        if (event.hasError()) {
            Log.d(TAG, "Geofence error " + event.getErrorCode());
            return;
        }
        int transition = event.getGeofenceTransition();
        if (transition != Geofence.GEOFENCE_TRANSITION_ENTER && transition != Geofence.GEOFENCE_TRANSITION_DWELL) {
            return;
        }
        for (Geofence geofence : event.getTriggeringGeofences()) {
            String geofenceId = geofence.getRequestId();
            NotificationHandler handler = actions.get(geofenceId.substring(0, geofenceId.lastIndexOf('#')));
            if (handler != null) {
                execute(handler);
            }
        }
    }

    private NotificationHandler findAction(GeofenceTriggerData trigger) {
        for (NotificationHandler handler : actions.values()) {
            if (handler.triggers.contains(trigger)) {
                return handler;
            }
        }
        return null;
    }

    private List<String> getGeofenceIds(NotificationHandler handler) {
        List<String> geofenceIds = new ArrayList<String>();
        if (handler.triggers != null) {
            for (TriggerData trigger : handler.triggers) {
                if (trigger instanceof GeofenceTriggerData) {
                    geofenceIds.add(getGeofenceId(handler, trigger));
                }
            }
        }
        return geofenceIds;
    }

    private String getGeofenceId(NotificationHandler handler, TriggerData trigger) {
        return handler.identifier + "#" + handler.triggers.indexOf(trigger);
    }

    private void addGeofence(NotificationHandler handler, GeofenceTriggerData trigger, int initialTrigger) {
        Geofence geofence = new Geofence.Builder()
                .setRequestId(getGeofenceId(handler, trigger))
                .setCircularRegion(trigger.latitude, trigger.longitude, trigger.radius)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(trigger.dwell ? Geofence.GEOFENCE_TRANSITION_DWELL : Geofence.GEOFENCE_TRANSITION_ENTER)
                .setLoiteringDelay(trigger.dwellTime)
                .build();
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(initialTrigger)
                .addGeofence(geofence)
                .build();
        LocationServices.getGeofencingClient(TheChurchApp.getAppContext()).addGeofences(request, getGeofencePendingIntent())
                .addOnSuccessListener(new GeofenceAddSuccessListener(this))
                .addOnFailureListener(new GeofenceAddFailureListener(this, handler));
    }

    /**
     * Play services adds the event extras to this broadcast, so it must stay mutable.
     */
    private PendingIntent getGeofencePendingIntent() {
        Context context = TheChurchApp.getAppContext();
        Intent intent = new Intent("com.lanmetra.thechurchapp.api.geofencing.ACTION_RECEIVE_GEOFENCE").setPackage(context.getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
        return PendingIntent.getBroadcast(context, 0, intent, flags);
    }

    /**
     * Shows the notification once: it leaves the pending actions and its fences, and its content
     * is shown as it was loaded, with neither triggers nor feed left to act on again.
     */
    private void execute(NotificationHandler handler) {
        remove(handler);
        handler.triggers = null;
        handler.setFeedUri(null);
        handler.navigate(TheChurchApp.getAppContext(), 0, 0);
    }
}
