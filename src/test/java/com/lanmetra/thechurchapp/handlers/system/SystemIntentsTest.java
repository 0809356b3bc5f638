package com.lanmetra.thechurchapp.handlers.system;

import static com.lanmetra.thechurchapp.ContentScreens.shown;
import static com.lanmetra.thechurchapp.handlers.DetailScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.handlers.DetailScreens;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;

/**
 * The external browser, share, feedback, phone and email rows of the detail list send their system intents.
 * (The email and phone handlers are also rows of an event and a location: EventDetailTest and LocationsTest tap them.)
 */
@Config(qualifiers = "h1200dp")
public class SystemIntentsTest extends AppTest {
    @Test
    public void rowsSendTheirSystemIntents() throws Exception {
        String baseUrl = server.baseUrl();
        Activity list = DetailScreens.tapRow("Our website");
        Intent browser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(baseUrl + "/feeds/detail/fallback.html", browser.getDataString());

        // The list takes one tap per 1.5 s.
        Thread.sleep(1600);
        tap(shown(list).getView(), "Tell a friend");
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Visit Getsemani Ministries " + baseUrl + "/feeds/detail/page.html", share.getStringExtra(Intent.EXTRA_TEXT));

        Thread.sleep(1600);
        tap(shown(list).getView(), "Send feedback");
        Intent feedback = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        String form = feedback.getDataString();
        assertTrue(form, form.startsWith("https://forms.example/forms/feedback/def/field139="));
        assertTrue(form, URLDecoder.decode(form, "UTF-8").contains("sap-active-appkey,YOUR_APP_KEY,"));

        // The phone and email rows carry their number and address in their URL.
        Thread.sleep(1600);
        tap(shown(list).getView(), "Call the office");
        Intent dial = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550123", dial.getDataString());

        Thread.sleep(1600);
        tap(shown(list).getView(), "Write to the office");
        Intent email = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("someone@example.org", email.getData().getSchemeSpecificPart());
    }
}
