package com.lanmetra.thechurchapp.api.geofencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.api.PushIntentService;
import com.lanmetra.util.ShadowGeofencingClient;
import com.lanmetra.util.TriggerActionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A pushed notification with a geofence trigger registers its fence; the entry Play services reports
 * reaches the receiver MainActivity registered, is queued for GeofenceIntentService and shows the notification.
 */
@Config(shadows = ShadowGeofencingClient.class, instrumentedPackages = "com.google.android.gms.location")
public class GeofenceIntentServiceTest extends AppTest {
    private static final String TRIGGER = "[{\"type\":\"geofence\",\"latitude\":40.0,\"longitude\":-75.0,\"radius\":200}]";

    @Before
    public void setUp() throws Exception {
        ShadowGeofencingClient.reset();
    }

    @Test
    public void enterEventOfAPushedGeofenceShowsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.startApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location(40.01));

        Robolectric.setupService(PushIntentService.class).onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("id", "arrival").addData("title", "Welcome").addData("body", "You are near the church")
                .addData("triggers", TRIGGER).build());
        AppHost.waitUntil(() -> ShadowGeofencingClient.added.size() == 1);
        GeofencingRequest request = ShadowGeofencingClient.added.get(0);
        Geofence fence = request.getGeofences().get(0);
        assertEquals("arrival#0", fence.getRequestId());
        assertTrue(fence.toString(), fence.toString().contains("transitions:1 40.000000, -75.000000 200m"));
        assertEquals(0, request.getInitialTrigger());
        assertEquals("com.lanmetra.thechurchapp.api.geofencing.ACTION_RECEIVE_GEOFENCE",
                shadowOf(ShadowGeofencingClient.pendingIntent).getSavedIntent().getAction());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Play services fills the registered intent with the entry and broadcasts it
        Intent event = ShadowGeofencingClient.eventIntent(Geofence.GEOFENCE_TRANSITION_ENTER, request, location(40.0));
        app.sendBroadcast(event);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GeofenceIntentService.class.getName(),
                shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(1).getService().getClassName());

        // the queued work runs on the service's worker thread
        GeofenceIntentService service = Robolectric.setupService(GeofenceIntentService.class);
        Thread worker = new Thread(() -> service.onHandleWork(event));
        worker.start();
        worker.join();
        AppHost.waitUntil(() -> shadowOf(notifications).size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Welcome", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("You are near the church", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(TriggerActionManager.getInstance().getPendingActionKeys().isEmpty());
    }

    /** A fresh fix at that latitude on the fence's meridian. */
    static Location location(double latitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(-75.0);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
