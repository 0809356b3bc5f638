/*
 * Robolectric tests for the places list, its map variant and the distance rules, all driven by a
 * faked device position. setDeviceLocation plants a last known network fix on the shadow
 * LocationManager. The first two tests open the "Our Campuses" row and check that rows are sorted
 * by distance from that fix before tapping through to a place. The map test changes LocationUtil's
 * static provider and restores it in a finally block. The last test checks formatDistance under
 * several default locales, then feeds a LocationsHandler inline XML and re-sorts it after a stale
 * fix and again after a fresh one.
 */
package com.lanmetra.thechurchapp.handlers.location;

import static com.lanmetra.thechurchapp.AppHost.find;
import static com.lanmetra.thechurchapp.handlers.DetailScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ListView;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.DetailScreens;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.LocationUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The locations row of the detail list (feeds/detail/locations.xml), and the distance rules. */
@Config(qualifiers = "h1200dp")
public class LocationsTest extends AppTest {
    @Before
    public void setUp() {
        // Granted before every test so the code under test may read the fix that setDeviceLocation
        // plants; each test sets its own fix afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The device is at the North Campus: it comes first, the feed's first place second. */
    @Test
    public void listsLocationsByDistanceAndOpensOne() throws Exception {
        // Stamped with the current time so the fix counts as fresh; the third test uses a fix ten
        // minutes old to get the stale path.
        setDeviceLocation(39.8800, -89.6500, System.currentTimeMillis());
        Activity activity = DetailScreens.open("Our Campuses");
        ListView list = DetailScreens.shownContent(activity).findViewById(android.R.id.list);
        // Rows appear after the feed loads and is sorted, so the test waits for exactly three
        // children before reading them.
        AppHost.waitUntil(() -> list.getChildCount() == 3);
        List<String> rows = new ArrayList<>();
        // Each row's texts are flattened with List.toString, which gives the bracketed,
        // comma-joined form the asserts below compare.
        for (int i = 0; i < 3; i++) rows.add(AppHost.texts(list.getChildAt(i)).toString());
        // The nearest place reads 0.0 mi with one decimal, while 11 mi in the third row has none;
        // formatDistance below shows the same split, with one decimal under ten units and whole
        // numbers from ten up.
        assertEquals("[North Campus, 45 Oak Avenue, Sherman, 0.0 mi]", rows.get(0));
        assertEquals("[Downtown Campus, 100 Main Street, Springfield, 5.4 mi]", rows.get(1));
        assertEquals("[Lakeside Chapel, 9 Shore Drive, Chatham, 11 mi]", rows.get(2));

        // Position 1 is the second row after sorting, the Downtown Campus, which the Javadoc calls
        // the feed's first place.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = AppHost.startNext(activity);
        android.view.View view = DetailScreens.shownContent(detail);
        List<String> texts = AppHost.texts(view);
        // The name, street and town are expected as a single text joined with newlines.
        assertTrue(texts.toString(), texts.contains("Downtown Campus\n100 Main Street\nSpringfield"));
        assertTrue(texts.toString(), texts.contains("Sundays 9:00 and 11:00"));
        assertTrue(find(view, "Website") != null);
        // Tapping the phone text must start an ACTION_DIAL intent with a tel: URI, which is read
        // from the detail activity's shadow.
        tap(view, "5550100");
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getData().toString());
    }

    /** With Play services the places are the map's drawer list; a row puts up its popup, which opens the place. */
    @Test
    public void mapDrawerPopupOpensThePlace() throws Exception {
        setDeviceLocation(39.8800, -89.6500, System.currentTimeMillis());
        try {
            Activity list = DetailScreens.tapRow("Our Campuses");
            // Set after the row tap but before the next activity is built, so the screen that gets
            // created sees GOOGLE and shows the map with its drawer list.
            ReflectionHelpers.setStaticField(LocationUtil.class, "provider", LocationUtil.LocationProvider.GOOGLE);
            Activity activity = AppHost.startNext(list);
            android.view.View view = DetailScreens.shownContent(activity);
            ListView drawerList = view.findViewById(android.R.id.list);
            AppHost.waitUntil(() -> drawerList.getChildCount() == 3);
            assertEquals("[North Campus, 45 Oak Avenue, Sherman, 0.0 mi]", AppHost.texts(drawerList.getChildAt(0)).toString());
            // Index 2 is Lakeside Chapel, the farthest place; the popup below must show its texts.
            drawerList.performItemClick(drawerList.getChildAt(2), 2, 2);
            android.view.View popup = view.findViewById(R.id.locationPopup);
            // The popup becomes visible asynchronously after the click, so the test waits for
            // VISIBLE before reading it.
            AppHost.waitUntil(() -> popup.getVisibility() == android.view.View.VISIBLE);
            assertEquals("[Lakeside Chapel, 9 Shore Drive, Chatham, 11 mi]", AppHost.texts(popup).toString());
            popup.performClick();
            assertTrue(AppHost.texts(DetailScreens.shownContent(AppHost.startNext(activity))).contains("Lakeside Chapel\n9 Shore Drive\nChatham"));
        } finally {
            // The provider is a static field, so it is reset to UNKNOWN even if an assert fails;
            // otherwise it would carry into later tests.
            ReflectionHelpers.setStaticField(LocationUtil.class, "provider", LocationUtil.LocationProvider.UNKNOWN);
        }
    }

    /** Miles where the locale's country uses them, else kilometres; a newer fix re-sorts; service times lead the rows. */
    @Test
    public void distancesFollowTheLocaleAndANewFixResorts() {
        // Locale.setDefault changes the whole JVM, so the original locale is kept and put back in
        // the finally block.
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // 16093.44 m is exactly 10 miles at 1609.344 m per mile, so the result is printed as a
            // whole number.
            assertEquals("10 mi", LocationUtil.formatDistance(16093.44f));
            // 1500 m is about 0.93 mi, which is printed with one decimal as 0.9.
            assertEquals("0.9 mi", LocationUtil.formatDistance(1500f));
            // A negative distance is shown as dashes with the unit, the form used when no distance
            // is known.
            assertEquals("-- mi", LocationUtil.formatDistance(-1f));
            Locale.setDefault(Locale.UK);
            // The UK locale also gets miles, so the choice follows the locale's country, not only
            // the US.
            assertEquals("0.9 mi", LocationUtil.formatDistance(1500f));
            Locale.setDefault(Locale.FRANCE);
            // The French locale switches to kilometres and uses the locale's comma as the decimal
            // separator.
            assertEquals("1,5 km", LocationUtil.formatDistance(1500f));
            // 12345 m is 12.345 km, at least ten units, so it is rounded to the whole number 12.
            assertEquals("12 km", LocationUtil.formatDistance(12345f));
        } finally {
            Locale.setDefault(locale);
        }

        // The handler is made directly from its type name without any screen, and the XML below is
        // passed to FeedLoaded together with a 200 status and empty headers.
        LocationsHandler handler = (LocationsHandler) NavigationHandler.CreateHandler("locations", "http://localhost/l.xml");
        handler.FeedLoaded("<feed><locations><location><name>A</name><latitude>10</latitude><longitude>10</longitude>"
                + "<phone>1</phone><servicetimes>Sun</servicetimes></location></locations>"
                + "<more><title>Places</title><location><name>B</name><latitude>20</latitude><longitude>20</longitude></location></more>"
                + "</feed>", 200, new HashMap<>(), false);
        // The title comes from the title element inside the more block.
        assertEquals("Places", handler.getTitle());
        // The feed gives phone before servicetimes, yet Service Times is the first field item, so
        // the handler sets the field order itself.
        assertEquals("Service Times", handler.getLocations().get(0).getFieldItems().get(0).title);
        assertEquals("Phone", handler.getLocations().get(0).getFieldItems().get(1).title);

        // A stale fix near B sorts B first and asks for updates; the next fix, near A, re-sorts.
        setDeviceLocation(20.1, 20.1, System.currentTimeMillis() - 600000);
        // The planted fix is ten minutes old and lies near B, so B sorts first; the existing
        // comment notes that this also asks for updates.
        handler.sortLocations();
        assertEquals("B", handler.getLocations().get(0).title);
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(10.1);
        fix.setLongitude(10.1);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers the fresh fix near A to whatever the shadow manager has
        // registered.
        shadowOf(locationManager()).simulateLocation(fix);
        // Sorting again after the new fix puts A first.
        handler.sortLocations();
        assertEquals("A", handler.getLocations().get(0).title);
    }

    /**
     * The application's system LocationManager; its shadow holds the faked fixes.
     */
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The time parameter lets a caller make the planted fix fresh or stale.
     */
    private static void setDeviceLocation(double latitude, double longitude, long time) {
        android.location.Location location = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }
}
