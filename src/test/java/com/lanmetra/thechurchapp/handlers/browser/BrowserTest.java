/*
 * Opens the internal browser from the detail list and checks the page load, the browser bar, and
 * how the WebView's client handles each link on the served page. openBrowser grants location and
 * sets a last known position, then builds BrowserActivity from the intent the row started. It
 * captures the first loaded URL and its headers before resuming. The tests feed links, read from
 * the live page by pageLinks, to the client's shouldOverrideUrlLoading. They then read the started
 * intent or the evaluated JavaScript from Robolectric's shadows.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.ContentScreens;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.DetailScreens;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.detail.MediaDetailActivity;
import com.lanmetra.thechurchapp.handlers.pdf.PDFHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.ContentServer;

/** The internal browser row of the detail list (feeds/detail/page.html) and the links its page intercepts. */
@Config(qualifiers = "h1200dp")
public class BrowserTest extends AppTest {
    /**
     * Controller, activity and WebView are set in openBrowser before each test and shared by the
     * helpers below.
     */
    private ActivityController<BrowserActivity> controller;
    private Activity activity;
    private WebView webView;
    /**
     * The URL and headers of the first load, captured before the screen resumes.
     */
    private String loadedUrl;
    private Map<String, String> loadedHeaders;

    @Before
    public void openBrowser() throws Exception {
        // The test starts with the location permission granted, so the "where" link can be
        // answered at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.88);
        here.setLongitude(-89.65);
        here.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A fixed network position; the page's callback later receives exactly 39.88 and -89.65.
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // Tapping the row only records the start, so the intent is taken here and its activity is
        // built by hand.
        Intent intent = shadowOf(DetailScreens.tapRow("Contact and links")).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The page load is looked at before the screen resumes, since resuming sends the page a "pageshow" script.
        controller = Robolectric.buildActivity(BrowserActivity.class, intent).create().start();
        activity = controller.get();
        // The WebView of the BrowserFragment that the activity shows.
        webView = ((BrowserFragment) ContentScreens.shown(activity)).webView;
        loadedUrl = shadowOf(webView).getLastLoadedUrl();
        loadedHeaders = shadowOf(webView).getLastAdditionalHttpHeaders();
        // Completes the lifecycle after the capture, so the tests run on a resumed, visible
        // screen.
        controller.postCreate(null).resume().visible();
    }

    @Test
    public void loadsThePageWithSessionHeadersAndAnswersItsLocationRequest() throws Exception {
        String page = ContentServer.current().baseUrl() + "/feeds/detail/page.html";
        assertEquals(page, loadedUrl);
        Map<String, String> headers = loadedHeaders;
        // The detail feed's request carries the session id the app uses, which the page load must
        // repeat.
        ContentServer.Request feedRequest = ContentServer.requests().stream()
                .filter(r -> r.path.equals("/feeds/detail/index.json")).findFirst().get();
        assertEquals("YOUR_APP_KEY", headers.get("sap-active-appkey"));
        assertEquals(feedRequest.header("sap-session-id"), headers.get("sap-session-id"));

        // The handler name asks for the browser bar; its reload button reloads the page.
        View bar = activity.findViewById(R.id.browser_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.findViewById(R.id.browser_refresh).performClick();
        // A single click on the reload button makes exactly one reload.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // The "Where am I?" link asks for the device position, which the page's callback receives.
        assertTrue(client().shouldOverrideUrlLoading(webView, pageLinks().get("where")));
        // The callback gets latitude and longitude, with null as the error when the position was
        // found.
        assertEquals("showLocation(39.88,-89.65,null)", shadowOf(webView).getLastEvaluatedJavascript());
    }

    /** Each kind of link on the page is taken from the WebView and sent to its app or handler; web links load. */
    @Test
    public void interceptsEachSchemeOnThePage() throws Exception {
        String server = ContentServer.current().baseUrl();
        Map<String, String> links = pageLinks();
        ShadowActivity shadow = shadowOf(activity);

        // Both the "call" link and the "tel" link end as a dial intent for the same number.
        Intent intent = follow(links.get("call"));
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:5550142", intent.getDataString());
        intent = follow(links.get("tel"));
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:5550142", intent.getDataString());

        // The "write" link starts a chooser, so the send intent sits in its EXTRA_INTENT. The
        // mailto link below starts the send intent directly, with a CC address parsed from the
        // link.
        Intent email = follow(links.get("write")).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("text/plain", email.getType());
        assertArrayEquals(new String[]{"office@example.org"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hi there", email.getStringExtra(Intent.EXTRA_TEXT));
        email = follow(links.get("mailto"));
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"office@example.org"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Question", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"deacons@example.org"}, email.getStringArrayExtra(Intent.EXTRA_CC));

        // An SMS link is sent with ACTION_SENDTO rather than opened for viewing.
        intent = follow(links.get("sms"));
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("sms:5550142", intent.getDataString());
        // The video link is opened with the "video/mp4" type on its full server URL.
        intent = follow(links.get("video"));
        assertEquals("video/mp4", intent.getType());
        assertEquals(server + "/media/clip.mp4", intent.getDataString());
        assertEquals("vnd.youtube:abc123xyz", follow(links.get("youtube")).getDataString());

        // A PDF link opens the PDF handler in FragmentHostActivity, with its relative path
        // resolved against the server URL.
        intent = follow(links.get("pdf"));
        assertEquals(FragmentHostActivity.class.getName(), intent.getComponent().getClassName());
        NavigationHandler pdf = intent.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
        assertTrue(pdf instanceof PDFHandler);
        assertEquals(server + "/files/detail/bulletin.pdf", pdf.getFeedUri().toString());

        intent = follow(links.get("sermon"));
        assertEquals(MediaDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server + "/feeds/detail/media.xml",
                ((NavigationHandler) intent.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL)).getFeedUri().toString());
        // The same page opens in the device browser for the "external" link and in a new
        // BrowserActivity for the "internal" link.
        intent = follow(links.get("external"));
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server + "/feeds/detail/fallback.html", intent.getDataString());
        intent = follow(links.get("internal"));
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server + "/feeds/detail/fallback.html",
                ((NavigationHandler) intent.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL)).getFeedUri().toString());

        // An Android intent link loads its browser fallback in place.
        assertTrue(client().shouldOverrideUrlLoading(webView, links.get("intent")));
        // No activity starts here; the fallback URL is loaded into the same WebView.
        assertEquals(server + "/feeds/detail/fallback.html", shadowOf(webView).getLastLoadedUrl());
        // "Open in Browser" of the bar's actions opens the page now shown in the device's browser.
        activity.findViewById(R.id.browser_actions).performClick();
        // Item 0 of the actions dialog is "Open in Browser", and it uses the page now shown, which
        // is the fallback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        intent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(server + "/feeds/detail/fallback.html", intent.getDataString());

        // Other app links are swallowed; web links are left to the WebView.
        assertTrue(client().shouldOverrideUrlLoading(webView, "lanmetra://unknown"));
        assertFalse(client().shouldOverrideUrlLoading(webView, server + "/feeds/detail/fallback.html"));
        // Neither link above started an activity, so nothing is waiting in the started list.
        assertNull(shadow.getNextStartedActivity());

        // Without the location permission the page's request asks for it; a refusal reaches the page's callback.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission is denied now, so the link asks for it with request code 1 instead of
        // answering at once.
        assertTrue(client().shouldOverrideUrlLoading(webView, links.get("where")));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal gives the callback zeros for the position and the error text.
        assertEquals("showLocation(0,0,\"Authorization Denied\")", shadowOf(webView).getLastEvaluatedJavascript());
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    /** Hands the link to the WebView's client as a tap does, and returns the intent that it started. */
    private Intent follow(String url) {
        // The URL is the failure message, so a link that the client lets the WebView load is named
        // in the report.
        assertTrue(url, client().shouldOverrideUrlLoading(webView, url));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue("nothing started for " + url, intent != null);
        return intent;
    }

    /** The page's links by their id, as the server serves it. */
    private static Map<String, String> pageLinks() throws Exception {
        String html;
        try (InputStream in = new URL(ContentServer.current().baseUrl() + "/feeds/detail/page.html").openStream()) {
            // The "\A" delimiter makes the scanner return the whole stream as one token.
            html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        Map<String, String> links = new HashMap<>();
        // Only links written with double quotes, and with an id followed by one space and then
        // href, are found; a repeated id keeps its last href.
        Matcher matcher = Pattern.compile("id=\"(\\w+)\" href=\"([^\"]+)\"").matcher(html);
        while (matcher.find()) links.put(matcher.group(1), matcher.group(2).replace("&amp;", "&"));
        return links;
    }
}
