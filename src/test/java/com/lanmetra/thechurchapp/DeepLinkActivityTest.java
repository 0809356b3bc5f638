package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import stubserver.ContentServer;

/** Links from outside enter through DeepLinkActivity and open their handler, cold or warm. */
public class DeepLinkActivityTest extends AppTest {
    @Before
    public void setUp() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(ContentServer.sslContext().getSocketFactory());
    }

    @Test
    public void sapAndShortLinksOpenTheirHandlers() throws Exception {
        // cold start: the handler of a sap29g7bs link waits for the main screen, which opens it
        AppHost.startNext(follow("sap29g7bs://sap/" + handler("/feeds/media/index.json")));
        assertEquals(Arrays.asList("FragmentHostActivity /feeds/media/index.json"), opened());

        // warm: the app is running when a lanmetra://sap link comes; splash brings back the main screen and the handler
        follow("lanmetra://sap/" + handler("/feeds/detail/index.json"));
        assertTrue(opened().containsAll(Arrays.asList("MainActivity", "FragmentHostActivity /feeds/detail/index.json")));

        // an https short link: HEAD, its X-Sap-Short-Url, then that URL's sap link
        String link = AppHost.post(server.baseUrl() + "/links", "sap29g7bs://sap/" + handler("/feeds/user/index.json"), 201);
        String code = link.substring(link.lastIndexOf('/'));
        ContentServer.clearRequests();
        follow(server.httpsBaseUrl() + "/l" + code);
        assertTrue(opened().contains("FragmentHostActivity /feeds/user/index.json"));
        // the app's other requests may come between the two HEADs
        StringBuilder heads = new StringBuilder();
        for (ContentServer.Request request : ContentServer.requests()) {
            if (request.method.equals("HEAD")) heads.append(request.path).append(';');
        }
        assertTrue(heads.toString(), heads.toString().contains("/l" + code + ";/s" + code + ";"));
    }

    /** An external VIEW intent of the link, as the system delivers it; returns the splash it forwards to. */
    private Activity follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return AppHost.startNext(Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get());
    }

    private String handler(String path) {
        String json = "{\"handler\":\"list\",\"url\":\"" + server.baseUrl() + path + "\"}";
        return Base64.getUrlEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    /** The activities started until a handler screen opens: class name, and the handler's feed path. */
    private List<String> opened() {
        List<String> opened = new ArrayList<>();
        AppHost.waitUntil(() -> {
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                NavigationHandler handler = intent.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
                String name = intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
                opened.add(handler != null && handler.getFeedUri() != null ? name + " " + handler.getFeedUri().getPath() : name);
            }
            return opened.toString().contains("FragmentHostActivity");
        });
        return opened;
    }
}
