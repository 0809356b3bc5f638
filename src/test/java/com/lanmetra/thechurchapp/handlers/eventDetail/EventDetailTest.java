/*
 * Opens the event detail from the detail list and checks its texts and each intent it sends:
 * calendar insert, share, email, dial, web page and directions. Intents are read back with
 * Robolectric's getNextStartedActivity straight after each tap, so each one is checked before the
 * next. A second test calls EventDetailHandler.FeedLoaded repeatedly with different bodies and
 * checks that each refresh replaces dates, buttons, location and calendar text rather than merging
 * with the previous load.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import static com.lanmetra.thechurchapp.AppHost.find;
import static com.lanmetra.thechurchapp.AppHost.waitUntil;
import static com.lanmetra.thechurchapp.handlers.DetailScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.DetailScreens;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/** The event detail row of the detail list (feeds/detail/event.xml), and the event feed's rules. */
@Config(qualifiers = "h1200dp")
public class EventDetailTest extends AppTest {
    @Test
    public void showsTheEventAndSendsItsIntents() throws Exception {
        Activity activity = DetailScreens.open("Community Picnic");
        View view = DetailScreens.shownContent(activity);
        assertTrue(find(view, "Community Picnic") != null);
        List<String> texts = AppHost.texts(view);
        assertTrue(texts.toString(), texts.contains("Food, games and music for the whole family"));
        // The address is one text with newline-separated lines, the same form the calendar extra
        // uses below.
        assertTrue(texts.toString(), texts.contains("Riverside Park\n200 River Road\nSpringfield"));
        // The date is matched by substring, since its text holds more than the date alone.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("June 15, 2030")));
        assertTrue(texts.toString(), texts.contains("Bring a dish to share. Games for children start at noon."));
        assertTrue(texts.toString(), texts.contains("Free in the north lot"));

        // The calendar button sends ACTION_INSERT on the calendar events URI, with title, begin
        // and end times, description and location as extras.
        view.findViewById(R.id.calendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Community Picnic", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The expected times are parsed in the JVM's default time zone, and the extras hold epoch
        // milliseconds, so equality needs the handler to read the feed times in that same zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd h:mm a", Locale.US);
        assertEquals(format.parse("2030-06-15 11:00 AM").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(format.parse("2030-06-15 3:00 PM").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The calendar description joins the two text fields with the platform line separator.
        assertEquals("Food, games and music for the whole family" + System.lineSeparator()
                + "Bring a dish to share. Games for children start at noon.", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));
        assertEquals("Riverside Park\n200 River Road\nSpringfield", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        // The share action starts a chooser; the actual share intent is its EXTRA_INTENT, whose
        // text names the event and the feed address.
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.share_action, 0));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join us at the Community Picnic " + server.baseUrl() + "/feeds/detail/event.xml",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // The email row sends ACTION_SENDTO with a mailto Uri holding the address.
        tap(view, "events@example.org");
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("events@example.org", email.getData().getSchemeSpecificPart());
        // The phone row sends ACTION_DIAL, which opens the dialer without placing the call.
        tap(view, "5550142");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550142", dial.getData().toString());
        String page = server.baseUrl() + "/feeds/detail/page.html";
        tap(view, page);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData().toString());
        // No map can draw in this host, so the map row is the directions row.
        tap(view, activity.getString(R.string.directions_field_text));
        // The directions Uri carries latitude and longitude as daddr, with the comma between them
        // percent-encoded as %2C.
        assertEquals("https://maps.google.com/maps?daddr=39.7817%2C-89.6501", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    /** A refreshed feed replaces the event: its dates (with the eventdate/date fallbacks), rows and calendar text. */
    @Test
    public void refreshReplacesTheEventAndItsCalendarText() {
        // Each body below is fed with status 200 and empty headers; the last argument is false on
        // the first load and true on every refresh.
        EventDetailHandler handler = (EventDetailHandler) NavigationHandler.CreateHandler("eventDetail", "http://localhost/event.xml");
        // The first body has a startdate inside eventdates as well as a lone eventdate, and the
        // date description follows the startdate. The location has only a latitude.
        handler.FeedLoaded("<data><content><title>Picnic</title><subtitle>Old subtitle</subtitle><description>Old text</description>"
                + "<eventdates><startdate>2030-06-15</startdate><starttime>11:00 AM</starttime></eventdates>"
                + "<eventdate>2030-07-01</eventdate><emailaddress>a@example.org</emailaddress>"
                + "<location><name>Park</name><latitude>1.5</latitude></location></content></data>", 200, new HashMap<>(), false);
        // The calendar description is the subtitle and description joined by the line separator.
        assertEquals("Old subtitle" + System.lineSeparator() + "Old text", handler.getCalendarEventDescription());
        assertTrue(handler.getDateDescription(), handler.getDateDescription().startsWith("Saturday, June 15, 2030"));
        // The email address is the single button in group 0.
        assertEquals(1, handler.getButtons(0).size());
        assertEquals(1.5, handler.location.getLatitude(), 0);

        // With no eventdates, the eventdate is used ahead of date, giving one all-day event.
        handler.FeedLoaded("<data><content><title>Picnic</title><subtitle>New subtitle</subtitle>"
                + "<eventdate>2031-01-02</eventdate><date>2031-05-05</date></content></data>", 200, new HashMap<>(), true);
        assertEquals("New subtitle", handler.getCalendarEventDescription());
        assertEquals(1, handler.events.size());
        assertTrue(handler.events.get(0).allDay);
        assertTrue(handler.getDateDescription(), handler.getDateDescription().contains("January 2, 2031"));
        // Fields missing from the refresh are cleared. Buttons become null rather than an empty
        // list, latitude returns to 0, and the calendar description is just the new subtitle.
        assertNull(handler.getButtons(0));
        assertEquals(0, handler.location.getLatitude(), 0);

        // With only date present it is used; with no date field at all, events becomes null.
        handler.FeedLoaded("<data><content><title>Picnic</title><date>2031-05-05</date></content></data>", 200, new HashMap<>(), true);
        assertTrue(handler.getDateDescription().contains("May 5, 2031"));
        handler.FeedLoaded("<data><content><title>Picnic</title></content></data>", 200, new HashMap<>(), true);
        assertNull(handler.events);
    }
}
