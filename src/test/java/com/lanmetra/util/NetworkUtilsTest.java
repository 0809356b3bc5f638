/*
 * Fetches home.json twice through HttpRequest: once under the root app, and once under a sub app
 * with headers of its own. The two requests the server recorded then show which session headers
 * NetworkUtils added and which ones the flags replaced.
 */
package com.lanmetra.util;

import static org.junit.Assert.assertEquals;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpHeader;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.http.HttpResponseCallback;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import stubserver.ContentServer;

/** NetworkUtils.buildHeaderMap as every request uses it: fresh session headers, and a request's own headers win. */
public class NetworkUtilsTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh session id, which sap-session-id must match.
        TheChurchApp.refreshSessionId();
    }

    @Test
    public void requestsCarrySessionHeadersAndTheirOwnHeadersWin() {
        ApplicationInstance.setCurrentInstance(ApplicationInstance.getInstance("YOUR_APP_KEY"));
        fetch(null);
        // The second request runs under SAMPLEJSON but must still report YOUR_APP_KEY as
        // sap-root-appkey.
        ApplicationInstance.setCurrentInstance(ApplicationInstance.getInstance("SAMPLEJSON"));
        CacheFlags flags = new CacheFlags();
        // sap-device-os is also a session header, so the flagged value must replace the default
        // "Android"; Authorization is added only through the flags.
        flags.headers = Arrays.asList(new HttpHeader("sap-device-os", "flagged"), new HttpHeader("Authorization", "Bearer member"));
        fetch(flags);

        // fetch waits for each request to finish, so index 0 is the root request and index 1 the
        // sub one.
        ContentServer.Request root = ContentServer.requests().get(0);
        ContentServer.Request sub = ContentServer.requests().get(1);
        assertEquals("YOUR_APP_KEY", root.header("sap-active-appkey"));
        assertEquals("YOUR_APP_KEY", root.header("sap-root-appkey"));
        assertEquals(TheChurchApp.getSessionId(), root.header("sap-session-id"));
        assertEquals("Android", root.header("sap-device-os"));
        assertEquals("3.12.2", root.header("sap-app-version"));
        assertEquals("SAMPLEJSON", sub.header("sap-active-appkey"));
        assertEquals("YOUR_APP_KEY", sub.header("sap-root-appkey"));
        assertEquals("flagged", sub.header("sap-device-os"));
        assertEquals("Bearer member", sub.header("Authorization"));
    }

    private void fetch(CacheFlags flags) {
        // A one-element array lets the anonymous callback set a flag that the enclosing method
        // reads.
        boolean[] done = {false};
        new HttpRequest(new HttpResponseCallback() {
            @Override
            public void onFinished() {
                done[0] = true;
            }
        }).fetch(server.baseUrl() + "/feeds/home.json", null, flags);
        // Blocking until onFinished keeps the two fetches strictly in order.
        AppHost.waitUntil(() -> done[0]);
    }
}
