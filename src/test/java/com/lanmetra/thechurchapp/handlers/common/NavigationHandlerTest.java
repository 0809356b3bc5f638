/*
 * Exercises NavigationHandler's static entry points: CreateHandler by name or by JSON object, the
 * Parcelable round trip of a loaded TableHandler, and getSapHandlersFromUri on links. Each test
 * builds its handlers directly without opening a screen. The parcel test calls FeedLoaded first so
 * that display options exist to be written. The sap tests wrap their JSON with the URL-safe Base64
 * helper at the bottom.
 */
package com.lanmetra.thechurchapp.handlers.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Parcel;

import com.google.gson.JsonParser;
import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.ErrorFragment;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.dataObjects.ItemDisplayOptions;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/**
 * The handler factory (feed handler names and table styles to classes), a handler's trip through a parcel, and the sap
 * links of deep links, shortcuts and web pages (FeedHandler.createSapActionItem): what opens and what is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHandlerTest {
    /**
     * Shared by the factory and parcel tests; the assertions compare getFeedUri back to this exact
     * string.
     */
    private static final String URL = "http://localhost/feeds/home.json";

    @Test
    public void handlerNamesAndTableStylesPickTheirClasses() {
        assertSame(TableHandler.class, NavigationHandler.CreateHandler("list", URL).getClass());
        // "home" and "app" take no feed address, so null is passed; the String cast selects the
        // name-and-address overload over the JsonObject one.
        assertSame(ApplicationStructure.class, NavigationHandler.CreateHandler("home", (String) null).getClass());
        assertSame(AppHandler.class, NavigationHandler.CreateHandler("app", (String) null).getClass());
        // A name such as "Audio 2" yields a PlaylistHandler of type PlayAudio, and the handler
        // keeps the name exactly as given, space and digit included.
        NavigationHandler audio = NavigationHandler.CreateHandler("Audio 2", URL);
        assertEquals(HandlerType.PlayAudio, ((PlaylistHandler) audio).type);
        assertEquals("Audio 2", audio.getHandlerName());
        assertEquals(URL, audio.getFeedUri().toString());

        // The style names "grid" and "rows" are handler names in their own right, each giving a
        // TableHandler with the matching displayOptions.style.
        assertEquals(DisplayOptions.Style.Grid, ((TableHandler) NavigationHandler.CreateHandler("grid", URL)).displayOptions.style);
        assertEquals(DisplayOptions.Style.Rows, ((TableHandler) NavigationHandler.CreateHandler("rows", URL)).displayOptions.style);
        // The JSON form carries handler, style and url as separate keys; a "list" handler given
        // "style": "grid" still comes out with the Grid style and the url as its feed Uri.
        NavigationHandler styled = NavigationHandler.CreateHandler(new JsonParser()
                .parse("{\"handler\": \"list\", \"style\": \"grid\", \"url\": \"" + URL + "\"}").getAsJsonObject());
        assertEquals(DisplayOptions.Style.Grid, ((TableHandler) styled).displayOptions.style);
        assertEquals(URL, styled.getFeedUri().toString());

        // An unknown name falls back to a bare NavigationHandler whose fragment is an
        // ErrorFragment instead of returning null or throwing; a null name gives the same bare
        // class.
        NavigationHandler unknown = NavigationHandler.CreateHandler("noSuchScreen", URL);
        assertSame(NavigationHandler.class, unknown.getClass());
        assertTrue(unknown.getFragment() instanceof ErrorFragment);
        assertSame(NavigationHandler.class, NavigationHandler.CreateHandler(null, URL).getClass());
    }

    @Test
    public void loadedHandlerSurvivesAParcelWithDisplayOptionsExtrasAndBackNavigation() {
        TableHandler handler = (TableHandler) NavigationHandler.CreateHandler("list", URL);
        // FeedLoaded gets the body, status 200, null headers and false. The body nests itemOptions
        // and palettes, and the "topBar" palette names the "theme" palette for its colors, so the
        // parcel has to carry nested options.
        handler.FeedLoaded("{\"title\": \"News\", \"items\": [], \"displayOptions\": {\"style\": \"Grid\","
                + " \"itemOptions\": {\"textPosition\": \"Overlay\"}, \"palettes\": {\"theme\": {\"primary\": \"#112233\"},"
                + " \"topBar\": {\"colors\": \"theme\"}}}}", 200, null, false);
        // Selection, an extra and a back-navigation handler are set after loading, so the parcel
        // must carry state beyond the feed itself.
        handler.selectedIndex = 3;
        handler.setExtra("appKey", "SAMPLEJSON");
        AppHandler back = (AppHandler) NavigationHandler.CreateHandler("app", (String) null);
        back.appKey = "SAMPLEJSON";
        handler.backNavigation = back;

        // Write, rewind to position 0, then read; without setDataPosition(0) the read would start
        // past the written data.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(handler, 0);
        parcel.setDataPosition(0);
        // The class loader passed here lets the parcel resolve the TableHandler and AppHandler
        // classes it names.
        TableHandler copy = parcel.readParcelable(NavigationHandler.class.getClassLoader());
        parcel.recycle();

        assertEquals("list", copy.getHandlerName());
        assertEquals(URL, copy.getFeedUri().toString());
        assertEquals(DisplayOptions.Style.Grid, copy.displayOptions.style);
        assertEquals(ItemDisplayOptions.TextPosition.Overlay, copy.displayOptions.itemOptions.textPosition);
        // getPalette("topBar") resolves through the "theme" reference to its primary color, so the
        // reference survives the parcel.
        assertEquals("#112233", copy.displayOptions.getPalette("topBar").primary);
        assertEquals(3, copy.selectedIndex);
        assertEquals("SAMPLEJSON", copy.extras.get("appKey"));
        // The back navigation comes back through getLastNavigationHandler as an AppHandler that
        // still has its appKey.
        assertEquals("SAMPLEJSON", ((AppHandler) copy.getLastNavigationHandler()).appKey);
    }

    /**
     * A list handler with a feed address and an id, which base64 wraps into the path of the sap
     * links below.
     */
    private static final String LIST = "{\"handler\":\"list\",\"url\":\"https://feeds.example/news.json\",\"id\":\"news\"}";

    @Test
    public void sapLinksDecodeOnlyToANavigationHandler() {
        // Both schemes must yield exactly one NavigationHandler carrying the decoded url and id.
        for (String scheme : new String[] {"sap29g7bs", "lanmetra"}) {
            List<FeedHandler> handlers = NavigationHandler.getSapHandlersFromUri(Uri.parse(scheme + "://sap/" + base64(LIST)));
            NavigationHandler handler = (NavigationHandler) handlers.get(0);
            assertEquals(1, handlers.size());
            assertEquals("https://feeds.example/news.json", handler.getFeedUri().toString());
            assertEquals("news", handler.identifier);
        }
        // Every refused link returns null, not an empty list. The cases are: a path that is not
        // Base64, Base64 of non-JSON text, a content item instead of a navigation handler, no
        // path, a host other than "sap", an https link, and a null Uri.
        assertNull(handlers("sap29g7bs://sap/not*base64!"));
        assertNull(handlers("sap29g7bs://sap/" + base64("not a handler")));
        assertNull(handlers("sap29g7bs://sap/" + base64("{\"type\":\"content\",\"handler\":\"item\"}")));
        assertNull(handlers("sap29g7bs://sap"));
        assertNull(handlers("sap29g7bs://other/" + base64(LIST)));
        assertNull(handlers("https://feeds.example/sap/" + base64(LIST)));
        assertNull(NavigationHandler.getSapHandlersFromUri(null));
    }

    /**
     * Parses the text into a Uri and hands it to getSapHandlersFromUri.
     */
    private static List<FeedHandler> handlers(String link) {
        return NavigationHandler.getSapHandlersFromUri(Uri.parse(link));
    }

    /**
     * Encodes the UTF-8 bytes as padded URL-safe Base64, so that '-' and '_' replace '+' and '/'
     * in a path segment; for example, "{}" becomes "e30=".
     */
    private static String base64(String text) {
        return Base64.getUrlEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
