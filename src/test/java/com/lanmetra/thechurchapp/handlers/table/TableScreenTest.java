/*
 * Opens two "list" screens and checks what they show and what tapping starts. The XML table "This
 * Week" has a two-page featured pager and rows, and tapping a header item or a row starts an
 * activity carrying a parcelled NavigationHandler. The JSON grid "Gallery" has an endless featured
 * pager with one indicator dot per page, and a cell without an action shows a toast and starts
 * nothing. assertOpened reads the next started intent and its handler.
 */
package com.lanmetra.thechurchapp.handlers.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.ContentScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.more.MoreHandler;
import com.lanmetra.thechurchapp.handlers.subtabs.SubtabsHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The "list" screen on an XML table with a featured header and on a JSON grid. */
public class TableScreenTest extends AppTest {
    @Test
    public void xmlTableShowsFeaturedHeaderAndRowsAndTapsNavigate() {
        Activity screen = ContentScreens.open("This Week");
        HandlerFragment table = ContentScreens.loaded(screen);
        // Two featured items give exactly two pages; this pager is not endless, unlike the grid's.
        assertEquals(2, ((ViewPager) table.getView().findViewById(R.id.featured_pager)).getAdapter().getCount());
        ContentScreens.tap(table, "Sunday Worship");
        // Tapping the featured item must start a MoreHandler screen on more.xml.
        assertOpened(screen, MoreHandler.class, "/feeds/content/more.xml");

        for (String text : Arrays.asList("Photo Album", "About Us", "Who we are", "Daily Reading", "Youth Night")) {
            ContentScreens.see(table, text);
        }
        ContentScreens.tap(table, "Youth Night");
        assertOpened(screen, SubtabsHandler.class, "/feeds/content/subtabs.json");
        ContentScreens.see(table, "Welcome Note");
    }

    @Test
    public void jsonGridShowsCellsAndACellWithoutActionToasts() {
        Activity screen = ContentScreens.open("Gallery");
        HandlerFragment grid = ContentScreens.loaded(screen);
        // four featured pages: an endless pager, with one dot per real page
        ViewPager featured = grid.getView().findViewById(R.id.featured_pager);
        // A count of Integer.MAX_VALUE makes the pager endless, so the real page count shows only
        // in the indicator.
        assertEquals(Integer.MAX_VALUE, featured.getAdapter().getCount());
        // Four dots, one per real featured page.
        assertEquals(4, ((ViewGroup) grid.getView().findViewById(R.id.indicator)).getChildCount());
        ContentScreens.see(grid, "Welcome Home");
        for (String text : Arrays.asList("Sunday Worship", "Summer Camp", "Daily Reading")) {
            ContentScreens.see(grid, text);
        }
        ContentScreens.tap(grid, "Announcements");
        // The toast text must equal the error_handler_content string resource.
        assertEquals(screen.getString(R.string.error_handler_content), ShadowToast.getTextOfLatestToast());
        // Nothing was queued to start, so the tap only toasted.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    static void assertOpened(Activity from, Class<?> handlerClass, String feedPath) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The handler travels as a parcelable extra under KEY_HANDLER_PARCEL.
        NavigationHandler handler = next.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL);
        assertEquals(handlerClass, handler.getClass());
        // endsWith keeps the check free of the server's base URL; the feed source is the message
        // shown on failure.
        assertTrue(handler.getFeedSource(), handler.getFeedSource().endsWith(feedPath));
    }
}
