package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/** The sap links of deep links, shortcuts and web pages (FeedHandler.createSapActionItem): what opens and what is refused. */
@RunWith(RobolectricTestRunner.class)
public class NavigationHandlerTest {
    private static final String LIST = "{\"handler\":\"list\",\"url\":\"https://feeds.example/news.json\",\"id\":\"news\"}";

    @Test
    public void sapLinksDecodeOnlyToANavigationHandler() {
        for (String scheme : new String[] {"sap29g7bs", "lanmetra"}) {
            List<FeedHandler> handlers = NavigationHandler.getSapHandlersFromUri(Uri.parse(scheme + "://sap/" + base64(LIST)));
            NavigationHandler handler = (NavigationHandler) handlers.get(0);
            assertEquals(1, handlers.size());
            assertEquals("https://feeds.example/news.json", handler.getFeedUri().toString());
            assertEquals("news", handler.identifier);
        }
        assertNull(handlers("sap29g7bs://sap/not*base64!"));
        assertNull(handlers("sap29g7bs://sap/" + base64("not a handler")));
        assertNull(handlers("sap29g7bs://sap/" + base64("{\"type\":\"content\",\"handler\":\"item\"}")));
        assertNull(handlers("sap29g7bs://sap"));
        assertNull(handlers("sap29g7bs://other/" + base64(LIST)));
        assertNull(handlers("https://feeds.example/sap/" + base64(LIST)));
        assertNull(NavigationHandler.getSapHandlersFromUri(null));
    }

    private static List<FeedHandler> handlers(String link) {
        return NavigationHandler.getSapHandlersFromUri(Uri.parse(link));
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
