/*
 * Exercises HttpRequest's cache against a stub route whose body and ETag follow the version field.
 * fetch runs one request with the given CacheFlags, records each callback as cached, fresh or 304
 * with its status and body, and blocks until onFinished. The sequence shows four things: a cached
 * copy comes before the network answer, and a matching ETag yields onNotModified with the cached
 * bytes. It also shows that forceRefresh skips both the cached copy and If-None-Match, and that
 * useCache=false leaves the cache untouched.
 */
package com.lanmetra.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.UserScreens;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.ContentServer;

/** The response cache of HttpRequest: the cached copy first, then the fresh answer or 304; forceRefresh and useCache=false. */
public class HttpRequestTest extends AppTest {
    /**
     * Read by the route lambda on every request, so a change here changes the next answer;
     * volatile makes the test's writes visible to whichever thread runs that lambda.
     */
    private volatile String version = "1";
    private String url;

    @Before
    public void setUp() throws Exception {
        // A feed whose version the test changes; it answers 304 to the ETag of the current version.
        server.route("GET", "/versioned", request -> ("\"" + version + "\"").equals(request.header("If-None-Match"))
                ? new ContentServer.Response(304, null, null)
                : ContentServer.Response.json(200, "v" + version).header("ETag", "\"" + version + "\""));
        url = server.baseUrl() + "/versioned";
    }

    @Test
    public void cachedCopyComesFirstThenFreshAnswerOrNotModified() {
        assertEquals(Arrays.asList("fresh 200 v1"), fetch(new CacheFlags()));
        // On the second fetch the cached v1 comes first, then the server answers 304 to ETag "1"
        // and onNotModified hands back the cached body v1.
        assertEquals(Arrays.asList("cached 200 v1", "304 v1"), fetch(new CacheFlags()));
        assertEquals("\"1\"", UserScreens.last("GET", "/versioned").header("If-None-Match"));

        version = "2";
        assertEquals(Arrays.asList("cached 200 v1", "fresh 200 v2"), fetch(new CacheFlags()));
        CacheFlags force = new CacheFlags();
        force.forceRefresh = true;
        assertEquals(Arrays.asList("fresh 200 v2"), fetch(force));
        assertNull(UserScreens.last("GET", "/versioned").header("If-None-Match"));

        CacheFlags noCache = new CacheFlags();
        noCache.useCache = false;
        version = "3";
        assertEquals(Arrays.asList("fresh 200 v3"), fetch(noCache));
        // The v3 body fetched with useCache=false was not stored, so the cached copy is still v2
        // from the forced fetch.
        assertEquals(Arrays.asList("cached 200 v2", "fresh 200 v3"), fetch(new CacheFlags()));
    }

    private List<String> fetch(CacheFlags flags) {
        List<String> events = new ArrayList<>();
        // A one-element array, so that the anonymous callback can set the flag and waitUntil can
        // poll it.
        boolean[] finished = {false};
        new HttpRequest(new HttpResponseCallback() {
            @Override
            public void onResponse(byte[] data, int status, Map<String, String> headers, boolean fromCache) {
                events.add((fromCache ? "cached " : "fresh ") + status + " " + new String(data));
            }

            @Override
            public void onNotModified(byte[] data, Map<String, String> headers) {
                events.add("304 " + new String(data));
            }

            @Override
            public void onFinished() {
                finished[0] = true;
            }
        }).fetch(url, null, flags);
        AppHost.waitUntil(() -> finished[0]);
        return events;
    }
}
