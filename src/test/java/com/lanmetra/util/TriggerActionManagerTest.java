/*
 * Drives geofence triggers through the app's push path. The push helper builds a RemoteMessage
 * whose triggers field holds one geofence at 40.0, -75.0 with a 200 m radius and hands it to
 * PushIntentService. Two shadows record what reaches Play services and Firebase Analytics.
 * grantAndPlaceDevice sets the location permission and a last known location. The event helper
 * turns the shadow's eventIntent into a GeofencingEvent, which goes straight to
 * TriggerActionManager.onGeofenceEvent. The tests read back the pending action keys, the
 * registered requests, the removed ids and the posted notifications.
 */
package com.lanmetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.api.PushIntentService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * Geofence trigger rules: a fence waits for the location permission; where the device is decides between firing at once
 * and registering (with or without the initial dwell); an entry or dwell fires once, an exit never; "remove" drops.
 */
@Config(shadows = {ShadowGeofencingClient.class, ShadowFirebaseAnalytics.class},
        instrumentedPackages = {"com.google.android.gms.location", "com.google.firebase.analytics"})
public class TriggerActionManagerTest extends AppTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The shadows keep their records in static fields, so both are cleared before the app
        // starts and registers anything.
        ShadowGeofencingClient.reset();
        ShadowFirebaseAnalytics.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        AppHost.startApp();
    }

    @Test
    public void withoutLocationPermissionTheFenceWaitsForRefreshAndRemoveDropsIt() {
        // No permission has been granted yet, so this push ends in a geofence_error analytics
        // event and the action stays pending under its notification id.
        push("arrival", null, fence(false));
        AppHost.waitUntil(() -> ShadowFirebaseAnalytics.event("geofence_error") != null);
        Bundle error = ShadowFirebaseAnalytics.event("geofence_error");
        assertEquals("arrival", error.getString("notification_id"));
        assertEquals("Location permission not granted", error.getString("error_description"));
        assertTrue(ShadowGeofencingClient.added.isEmpty());
        assertEquals(Collections.singleton("arrival"), TriggerActionManager.getInstance().getPendingActionKeys());

        // Latitude 40.01 lies about 1.1 km north of the fence centre at 40.0, well outside the 200
        // m radius, so the fence is registered rather than fired.
        grantAndPlaceDevice(40.01);
        TriggerActionManager.getInstance().refresh();
        // Request ids are the notification id, a '#' and the trigger's index, so arrival's single
        // fence is arrival#0.
        AppHost.waitUntil(() -> registered("arrival#0") != null);

        // The remove command with the same id drops the pending action and unregisters arrival#0,
        // and no notification is posted.
        push("arrival", "remove", fence(false));
        AppHost.waitUntil(() -> TriggerActionManager.getInstance().getPendingActionKeys().isEmpty());
        assertEquals(Collections.singletonList("arrival#0"), ShadowGeofencingClient.removed);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void whereTheDeviceIsDecidesBetweenFiringAndRegistering() {
        // no fix comes: after the 30 s timeout the dwell fence is registered without the initial dwell
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        push("unknown", null, fence(true));
        // Idling the main looper for 30 s lets the wait for a location run out with none reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        AppHost.waitUntil(() -> registered("unknown#0") != null);
        assertEquals(0, registered("unknown#0").getInitialTrigger());

        // inside the fence: an entry fence fires at once, a dwell fence asks Play services for the initial dwell
        grantAndPlaceDevice(40.0);
        // The device now sits on the fence centre at 40.0, so the entry fence fires at once and
        // posts one notification instead of being registered.
        push("now", null, fence(false));
        AppHost.waitUntil(() -> shadowOf(notifications).size() == 1);
        push("stay", null, fence(true));
        AppHost.waitUntil(() -> registered("stay#0") != null);
        GeofencingRequest stay = registered("stay#0");
        assertEquals(GeofencingRequest.INITIAL_TRIGGER_DWELL, stay.getInitialTrigger());
        String registered = stay.getGeofences().get(0).toString();
        // The fence's text form carries its request id, its transition mask and the 60000 ms
        // dwellTime from the trigger.
        assertTrue(registered, registered.contains("id:stay#0 transitions:4 ") && registered.contains("dwell=60000ms"));
        // unknown and stay are still pending, in the order they were pushed; now left the set when
        // it fired.
        assertEquals(Arrays.asList("unknown", "stay"), Arrays.asList(
                TriggerActionManager.getInstance().getPendingActionKeys().toArray()));
    }

    @Test
    public void entryOrDwellFiresOnceAndExitNever() {
        grantAndPlaceDevice(40.01);
        push("arrival", null, fence(false));
        AppHost.waitUntil(() -> registered("arrival#0") != null);
        GeofencingRequest request = registered("arrival#0");
        TriggerActionManager manager = TriggerActionManager.getInstance();

        // An exit transition leaves the action pending and posts no notification.
        manager.onGeofenceEvent(event(Geofence.GEOFENCE_TRANSITION_EXIT, request));
        AppHost.waitUntil(() -> true);
        assertEquals(Collections.singleton("arrival"), manager.getPendingActionKeys());

        manager.onGeofenceEvent(event(Geofence.GEOFENCE_TRANSITION_DWELL, request));
        AppHost.waitUntil(() -> shadowOf(notifications).size() == 1);
        // A later entry for the same fence, after the dwell has fired, adds no second
        // notification, and the key set ends empty.
        manager.onGeofenceEvent(event(Geofence.GEOFENCE_TRANSITION_ENTER, request));
        // Idling for a second gives any delayed posting time to appear before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, shadowOf(notifications).size());
        assertTrue(manager.getPendingActionKeys().isEmpty());
    }

    /**
     * The first registration of the fence with that request id: the app's own trigger refresh (after its favorites
     * load) registers pending fences again, at a moment of its own.
     */
    private static GeofencingRequest registered(String requestId) {
        for (GeofencingRequest request : ShadowGeofencingClient.added) {
            // Only each request's first fence is compared, because the fence helper builds one
            // fence per request.
            if (request.getGeofences().get(0).getRequestId().equals(requestId)) return request;
        }
        return null;
    }

    private void grantAndPlaceDevice(double latitude) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        // The longitude equals the fence centre's, so the latitude alone sets the distance.
        location.setLongitude(-75.0);
        location.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    // With dwell set, the JSON adds dwell true and a dwellTime of 60000 ms; without it, the fence
    // fires on entry.
    private static String fence(boolean dwell) {
        return "[{\"type\":\"geofence\",\"latitude\":40.0,\"longitude\":-75.0,\"radius\":200"
                + (dwell ? ",\"dwell\":true,\"dwellTime\":60000" : "") + "}]";
    }

    // The title equals the id and the body reads "Notification <id>"; command is added only when
    // given, which is how "remove" reaches the service.
    private static void push(String id, String command, String triggers) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender").addData("id", id)
                .addData("title", id).addData("body", "Notification " + id).addData("triggers", triggers);
        if (command != null) message.addData("command", command);
        // The service is created through Robolectric and handed the message directly, as Firebase
        // would deliver it.
        Robolectric.setupService(PushIntentService.class).onMessageReceived(message.build());
    }

    private static GeofencingEvent event(int transition, GeofencingRequest request) {
        // No triggering location is passed; GeofencingEvent reads the transition and the
        // serialized fences from the intent extras.
        return GeofencingEvent.fromIntent(ShadowGeofencingClient.eventIntent(transition, request, null));
    }
}
