/*
 * Feeds structure documents straight into StructureFeedListener for the app YOUR_APP_KEY and
 * checks app.structure and the load events that a LoadRecorder collects. Each test starts from
 * AppReset with a fresh current instance, so structure begins null. The XML test checks three
 * things: handlerandroid and linkandroid win over handler and url whatever their order in a tab, a
 * missing icon stays null, and the handler name picks the handler class and display style. The
 * JSON test covers parsed items, and broken feeds both with and without an earlier structure.
 */
package com.lanmetra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanmetra.thechurchapp.AppReset;
import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.more.MoreHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The structure feed: XML tabs (StructureParser's fields and the android-first rules), JSON items, broken feeds. */
@RunWith(RobolectricTestRunner.class)
public class StructureFeedListenerTest {
    private ApplicationInstance app;
    /**
     * Shared by every load in a test: a success appends "loaded <key>" and a failure appends
     * "error <key> Structure: " followed by the reason.
     */
    private final LoadRecorder recorder = new LoadRecorder();

    @Before
    public void setUp() throws Exception {
        AppReset.reset();
        app = ApplicationInstance.getInstance("YOUR_APP_KEY");
        ApplicationInstance.setCurrentInstance(app);
    }

    /**
     * Status 200, no headers and not from cache, so the listener always sees a fresh successful
     * response and only the feed text varies.
     */
    private void load(String feed) {
        new StructureFeedListener(app, app, recorder).FeedLoaded(feed, 200, null, false);
    }

    @Test
    public void xmlTabsTakeNameIconAndAndroidHandlerAndLinkFirst() {
        // The second tab lists handlerandroid before handler and linkandroid before url, the
        // reverse of the first tab, so the android-first choice cannot rest on element order; the
        // third tab has neither element and no icon.
        load("<structure><tabs>"
                + "<tab><handler>list</handler><handlerandroid>grid</handlerandroid><url>http://h/a.json</url>"
                + "<linkandroid>http://h/a-android.json</linkandroid><name>Home</name><icon>home</icon></tab>"
                + "<tab><handlerandroid>moreInfo</handlerandroid><handler>list</handler><linkandroid>http://h/b.xml</linkandroid>"
                + "<url>http://h/b.json</url><name>About</name><icon>info</icon></tab>"
                + "<tab><name>News</name><handler>list</handler><url>http://h/c.json</url></tab>"
                + "</tabs></structure>");

        assertEquals(Arrays.asList("loaded YOUR_APP_KEY"), recorder.events);
        List<NavigationItem> tabs = app.structure.navigationItems;
        assertEquals(3, tabs.size());
        assertTab(tabs.get(0), "Home", "home", "grid", "http://h/a-android.json");
        // The grid handler name is served by a TableHandler whose display style is Grid.
        assertEquals(DisplayOptions.Style.Grid, ((TableHandler) tabs.get(0).getNavigationHandler()).displayOptions.style);
        assertTab(tabs.get(1), "About", "info", "moreInfo", "http://h/b.xml");
        // The moreInfo handler name is served by MoreHandler, and its feed is the XML link from
        // linkandroid.
        assertTrue(tabs.get(1).getNavigationHandler() instanceof MoreHandler);
        assertTab(tabs.get(2), "News", null, "list", "http://h/c.json");
    }

    @Test
    public void jsonItemsLoadAndABrokenFeedKeepsTheEarlierStructureElseFails() {
        // An empty tabs list is reported as a Structure error just like text that is no feed at
        // all, and structure stays null after both.
        load("<structure><tabs></tabs></structure>");
        load("not a structure");
        assertNull(app.structure);
        assertEquals(2, recorder.events.size());
        assertTrue(recorder.events.get(0).startsWith("error YOUR_APP_KEY Structure: "));
        assertTrue(recorder.events.get(1).startsWith("error YOUR_APP_KEY Structure: "));

        // Cleared so that the check at the end counts only what the JSON loads report.
        recorder.events.clear();
        load("{\"items\": [{\"title\": \"Welcome\", \"subtitle\": \"Start here\", \"icon\": \"home\","
                + " \"actions\": [{\"handler\": \"list\", \"url\": \"http://h/home.json\"}]}]}");
        ApplicationStructure structure = app.structure;
        NavigationItem tab = structure.navigationItems.get(0);
        assertTab(tab, "Welcome", "home", "list", "http://h/home.json");
        assertEquals("Start here", tab.subtitle);

        // Truncated JSON after a good load keeps the very same structure object in place and adds
        // no error event, so the recorder holds only the two loads.
        load("{\"items\": [");
        assertSame(structure, app.structure);
        assertEquals(Arrays.asList("loaded YOUR_APP_KEY", "loaded YOUR_APP_KEY"), recorder.events);
    }

    /**
     * Compares the title, the icon, the handler name and the feed URI as a string; a null expected
     * icon checks that the tab carries none.
     */
    private static void assertTab(NavigationItem tab, String title, String icon, String handlerName, String url) {
        NavigationHandler handler = tab.getNavigationHandler();
        assertEquals(title, tab.title);
        assertEquals(icon, tab.icon);
        assertEquals(handlerName, handler.getHandlerName());
        assertEquals(url, handler.getFeedUri().toString());
    }
}
