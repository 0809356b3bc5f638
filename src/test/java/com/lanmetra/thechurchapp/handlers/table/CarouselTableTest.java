/*
 * Checks the photo album screen against the content server: a large pager and a small strip with
 * one entry per row, a description taken from each page's own content feed, and images requested
 * with size=large. The second test replaces the carousel feed with an empty item list and checks
 * that the screen still opens with its title and no pages. requested() searches the server's
 * request log for a path and an optional query.
 */
package com.lanmetra.thechurchapp.handlers.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.ContentScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;

import org.junit.Test;

import stubserver.ContentServer;

/** The photo album pages its rows' images, each with the description of its carousel content feed. */
public class CarouselTableTest extends AppTest {
    @Test
    public void pagesShowImagesWithTheirContentDescriptions() {
        HandlerFragment album = ContentScreens.loaded(ContentScreens.open("Summer Camp"));
        View root = album.getView();
        ViewPager pages = root.findViewById(R.id.large_carousel);
        TextView description = root.findViewById(R.id.description);
        // Three rows give three pages here and three thumbnails in the small carousel below.
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.small_carousel)).getChildCount());
        // Description and image arrive asynchronously, so both are waited for together.
        AppHost.waitUntil(() -> "Summer camp, day 1.".contentEquals(description.getText()) && requested("/images/content/photo1.png", "size=large"));

        pages.setCurrentItem(1);
        AppHost.waitUntil(() -> "Summer camp, day 2.".contentEquals(description.getText()) && requested("/images/content/photo2.png", "size=large"));
        // Page 2's description came from its own feed, photo2.xml, which must show in the request
        // log.
        assertTrue(requested("/feeds/content/photos/photo2.xml", null));
    }

    @Test
    public void albumWithNoRowsShowsWithoutPages() {
        // Answers the carousel feed with a title and an empty items array.
        server.route("GET", "/feeds/content/carousel.json", request -> ContentServer.Response.json(200, "{\"title\": \"Summer Camp\", \"items\": []}"));
        Activity screen = ContentScreens.open("Summer Camp");
        HandlerFragment album = ContentScreens.loaded(screen);
        // With no rows the pager gets no adapter at all, rather than an empty one.
        assertNull(((ViewPager) album.getView().findViewById(R.id.large_carousel)).getAdapter());
        assertEquals("Summer Camp", ((TextView) screen.findViewById(R.id.actionbar_title)).getText().toString());
        // An empty album leaves the screen open instead of closing it.
        assertFalse(screen.isFinishing());
    }

    static boolean requested(String path, String query) {
        for (ContentServer.Request request : ContentServer.requests()) {
            // A null query matches any query; otherwise the whole query string must be equal, so
            // extra parameters besides "size=large" would not match.
            if (request.path.equals(path) && (query == null || query.equals(request.query))) return true;
        }
        return false;
    }
}
