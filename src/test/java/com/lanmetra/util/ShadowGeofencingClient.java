package com.lanmetra.util;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

/**
 * Play services' geofencing cannot run here: this shadow of its client (tests name it with
 * instrumentedPackages = "com.google.android.gms.location") keeps what the app registers and removes, and
 * answers as Play services does when it accepts them; eventIntent is the broadcast it sends for a transition.
 */
@Implements(GeofencingClient.class)
public class ShadowGeofencingClient {
    public static final List<GeofencingRequest> added = new ArrayList<>();
    public static final List<String> removed = new ArrayList<>();
    public static PendingIntent pendingIntent;

    public static void reset() {
        added.clear();
        removed.clear();
        pendingIntent = null;
    }

    /** The registered pending intent as Play services fills it when the device crosses the request's fences. */
    public static Intent eventIntent(int transition, GeofencingRequest request, Location triggering) {
        ArrayList<byte[]> fences = new ArrayList<>();
        for (Geofence fence : request.getGeofences()) fences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) fence));
        return new Intent(shadowOf(pendingIntent).getSavedIntent())
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", triggering);
    }

    @Implementation
    protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
        added.add(request);
        pendingIntent = intent;
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeGeofences(List<String> requestIds) {
        removed.addAll(requestIds);
        return Tasks.forResult(null);
    }
}
