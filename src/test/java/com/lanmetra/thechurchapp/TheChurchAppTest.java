package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ContentServer;

/**
 * Session upkeep: a return from the background sends the device status metrics to metrics_url; after 12 h
 * in the background the app restarts from its launcher activity instead. The app reads the wall clock, which the
 * test cannot advance, so the time it went to the background is moved back.
 */
public class TheChurchAppTest extends AppTest {
    @Test
    public void returnFromBackgroundSendsStatusOrRestartsAfter12Hours() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        AppHost.waitUntil(() -> AppHost.tabTitles(main.get()).size() > 0);
        settle();
        ContentServer.clearRequests();

        background(main, 2000);
        AppHost.waitUntil(() -> deviceStatusCount() == 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        background(main, 12 * 3600 * 1000L + 60000);
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        settle();
        assertEquals(1, deviceStatusCount());
    }

    /** The main screen goes to the background for the given time and comes back. */
    private static void background(ActivityController<MainActivity> main, long millis) {
        main.pause().stop();
        AppReset.set(TheChurchApp.class, "backgroundTimestamp", System.currentTimeMillis() - millis);
        main.restart().resume();
    }

    private static int deviceStatusCount() {
        int count = 0;
        for (ContentServer.Request request : ContentServer.requests()) {
            if (request.path.equals("/metrics") && request.bodyText().contains("\"device_status\"")) count++;
        }
        return count;
    }

    /** Runs the app until the server has had no request for a second. */
    private static void settle() {
        long[] last = {0, System.currentTimeMillis()};
        AppHost.waitUntil(() -> {
            int size = ContentServer.requests().size();
            if (size != last[0]) {
                last[0] = size;
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 1000;
        });
    }
}
