/*
 * Checks AnalyticsTracker against Firebase Analytics, whose calls ShadowFirebaseAnalytics records,
 * and against Heap in two ways. The first test starts MainActivity for an app key. It then reads
 * Heap's output back from the server's recorded requests (gzip-compressed user properties) and
 * from Heap's on-device event store. The second test swaps Heap for ShadowHeap to compare each
 * side's value rules directly. setUp points every Heap endpoint at the local server, and tearDown
 * shuts down Heap's dispatcher after each test.
 */
package com.lanmetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.heapanalytics.android.internal.CommonProtos;
import com.heapanalytics.android.internal.EventDB;
import com.heapanalytics.android.internal.EventProtos;
import com.heapanalytics.android.internal.HeapImpl;
import com.heapanalytics.android.internal.HandlerNetDispatch;
import com.heapanalytics.android.internal.UserPropertiesProtos;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.api.PushIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import stubserver.ContentServer;

/**
 * User properties and events reach Firebase Analytics (its entry points, shadowed) and Heap (the real SDK:
 * its event store, and its user properties request, sent to the stand-in server); then the tracker's typing,
 * length and on/off rules.
 */
@Config(shadows = ShadowFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class AnalyticsTrackerTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // The shadow keeps its recordings in static fields, so it is cleared before each test.
        ShadowFirebaseAnalytics.reset();
        // Heap sends to this machine only
        for (String endpoint : new String[]{"track", "identify", "adduserproperties"}) {
            // Overriding heap.endpoint.track, .identify and .adduserproperties sends each to
            // server.baseUrl() + "/heap/" + its name.
            ShadowSystemProperties.override("heap.endpoint." + endpoint, server.baseUrl() + "/heap/" + endpoint);
        }
    }

    @After
    public void tearDown() throws Exception {
        // HeapImpl keeps its dispatcher in a static field that only reflection reaches; it is null
        // if no test started Heap, otherwise it is shut down so it doesn't run on into the next
        // test.
        Field dispatch = HeapImpl.class.getDeclaredField("dispatch");
        dispatch.setAccessible(true);
        if (dispatch.get(null) != null) ((HandlerNetDispatch) dispatch.get(null)).shutdown();
    }

    @Test
    public void appPropertiesAndAFeedErrorReachFirebaseAndHeap() throws Exception {
        // the app ANALYTICS names a Heap app id in its setup
        Application app = RuntimeEnvironment.getApplication();
        // The appKey extra makes MainActivity load the ANALYTICS app.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("appKey", "ANALYTICS")).setup().get();
        // Tabs appearing shows the app finished loading, by which point its user properties have
        // been set.
        AppHost.waitUntil(() -> AppHost.tabTitles(main).size() > 0);
        assertEquals("ANALYTICS", ShadowFirebaseAnalytics.userProperties.get("root_appkey"));
        assertEquals("3.12.2", ShadowFirebaseAnalytics.userProperties.get("app_version"));
        assertEquals("Android", ShadowFirebaseAnalytics.userProperties.get("device_os"));
        // Heap uploads user properties in the background, so the test polls the recorded requests
        // until one carries root_appkey.
        AppHost.waitUntil(() -> heapUserProperties() != null);
        assertEquals("3.12.2", heapUserProperties().get("app_version").getString());

        // a pushed notification whose feed is missing
        Robolectric.setupService(PushIntentService.class).onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("id", "news").addData("url", server.baseUrl() + "/feeds/missing.json").build());
        // The 404 for the missing feed is reported only after the notification's load fails, so
        // the test waits for the event.
        AppHost.waitUntil(() -> ShadowFirebaseAnalytics.event("feed_load_error") != null);
        String sessionId = ApplicationInstance.getCurrentInstance().getSessionId();
        // A non-empty session id keeps the session_id checks below meaningful.
        assertFalse(sessionId.isEmpty());
        Bundle firebase = ShadowFirebaseAnalytics.event("feed_load_error");
        // Firebase keeps the status code as an int, while Heap below gets it as the string "404".
        assertEquals(404, firebase.getInt("status_code"));
        assertEquals("NotificationHandler", firebase.getString("request_type"));
        assertEquals(sessionId, firebase.getString("session_id"));
        assertEquals("ANALYTICS", firebase.getString("active_appkey"));
        // Heap events are read from its local event store, not from the network.
        AppHost.waitUntil(() -> heapEvent("feed_load_error") != null);
        Map<String, CommonProtos.Value> heap = heapEvent("feed_load_error");
        assertEquals("404", heap.get("status_code").getString());
        assertEquals(sessionId, heap.get("session_id").getString());
        assertEquals("ANALYTICS", heap.get("active_appkey").getString());
    }

    @Test
    @Config(shadows = ShadowHeap.class, instrumentedPackages = "com.heapanalytics.android")
    public void firebaseKeepsTypedValuesCutTo100HeapTextCutTo1024OnlyWhileAnalyticsIsOn() {
        // ShadowHeap's recorded names and properties are cleared, as setUp does for the Firebase
        // shadow.
        ShadowHeap.reset();
        HashMap<String, Object> params = new HashMap<>();
        // The parameters cover each type: strings of 150 and 2000 characters, int, long, double,
        // boolean and null.
        params.put("text", repeat('a', 150));
        params.put("long", repeat('b', 2000));
        params.put("count", 7);
        params.put("total", 7L);
        params.put("ratio", 0.5);
        params.put("flag", true);
        params.put("none", null);
        AnalyticsTracker.INSTANCE.trackEvent("sample", params);

        Bundle firebase = ShadowFirebaseAnalytics.event("sample");
        // Firebase cuts strings to 100 characters, so 150 a's and 2000 b's both come out as 100.
        assertEquals(repeat('a', 100), firebase.getString("text"));
        assertEquals(repeat('b', 100), firebase.getString("long"));
        assertEquals(7, firebase.getInt("count"));
        assertTrue(firebase.getBoolean("flag"));
        // Firebase keeps the String, int and boolean values but drops the long, double and null
        // ones.
        assertFalse(firebase.containsKey("total") || firebase.containsKey("ratio") || firebase.containsKey("none"));
        assertTrue(firebase.containsKey("session_id") && firebase.containsKey("active_appkey"));
        Map<String, String> heap = ShadowHeap.eventProperties.get(ShadowHeap.eventNames.indexOf("sample"));
        // Heap keeps the 150-character string whole and cuts the 2000-character one to 1024.
        assertEquals(repeat('a', 150), heap.get("text"));
        assertEquals(repeat('b', 1024), heap.get("long"));
        assertEquals("7", heap.get("total"));
        assertEquals("0.5", heap.get("ratio"));
        // Heap turns each value into text, and null becomes "null".
        assertEquals("null", heap.get("none"));
        // 9 is the 7 given parameters plus two the tracker adds; session_id and active_appkey are
        // the two seen in the first test's Heap event.
        assertEquals(9, heap.size());

        // With analyticsEnabled off, neither events nor user properties may be sent; finally turns
        // it back on even if a call throws, so other tests don't inherit the off state.
        Session.analyticsEnabled = false;
        try {
            AnalyticsTracker.INSTANCE.trackEvent("off", params);
            AnalyticsTracker.INSTANCE.setUserProperties();
        } finally {
            Session.analyticsEnabled = true;
        }
        assertFalse(ShadowFirebaseAnalytics.eventNames.contains("off") || ShadowHeap.eventNames.contains("off"));
        // The user properties stay empty because setUserProperties sent nothing after the reset in
        // setUp.
        assertTrue(ShadowFirebaseAnalytics.userProperties.isEmpty());
    }

    /** The user properties of the app (they carry root_appkey) in a request Heap sent, or null. */
    private Map<String, CommonProtos.Value> heapUserProperties() throws Exception {
        // Requests come back in the order recorded; only adduserproperties bodies are decoded.
        for (ContentServer.Request request : ContentServer.requests()) {
            if (!request.path.equals("/heap/adduserproperties")) continue;
            // The body is a gzip-compressed UserProperties protobuf.
            Map<String, CommonProtos.Value> properties = UserPropertiesProtos.UserProperties
                    .parseFrom(new GZIPInputStream(new ByteArrayInputStream(request.body))).getPropertiesMap();
            // Requests lacking root_appkey are skipped; the first one that has it must name
            // ANALYTICS.
            if (properties.containsKey("root_appkey")) {
                assertEquals("ANALYTICS", properties.get("root_appkey").getString());
                return properties;
            }
        }
        return null;
    }

    /** The properties of the first custom event of that name in Heap's event store, or null. */
    private static Map<String, CommonProtos.Value> heapEvent(String name) throws Exception {
        // A fresh EventDB on the application reads the store Heap writes events into, and finally
        // closes it after each poll.
        EventDB store = new EventDB(RuntimeEnvironment.getApplication());
        try {
            for (EventProtos.Message message : store.readBatch().getEvents().getEventsList()) {
                if (message.getEvent().getCustom().getName().equals(name)) return message.getEvent().getCustom().getPropertiesMap();
            }
            return null;
        } finally {
            store.close();
        }
    }

    private static String repeat(char c, int count) {
        // A new char array is filled with '\0', so replacing that character gives count copies of
        // c; repeat('a', 3) is "aaa".
        return new String(new char[count]).replace('\0', c);
    }
}
