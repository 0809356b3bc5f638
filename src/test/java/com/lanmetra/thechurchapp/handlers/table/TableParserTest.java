/*
 * Feeds XML to TableParser through a fresh TableHandler and reads back the header, the rows and
 * the navigation handler each header item or row opens. The sample feed comes from the stubs
 * directory with {{server}} replaced by S. The smaller cases pin down which header element sets
 * the header style, and that android-specific elements win over generic ones whatever their order.
 * One case goes through parseJson, because the ICON style has no XML element. assertHandler checks
 * both the handler's exact class and its feed source.
 */
package com.lanmetra.thechurchapp.handlers.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanmetra.thechurchapp.dataObjects.Header;
import com.lanmetra.thechurchapp.dataObjects.ItemDisplayOptions;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.more.MoreHandler;
import com.lanmetra.thechurchapp.handlers.reader.ReaderHandler;
import com.lanmetra.thechurchapp.handlers.subtabs.SubtabsHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** TableParser on the sample XML table feed and on the header and precedence cases it rests on. */
@RunWith(RobolectricTestRunner.class)
public class TableParserTest {
    /**
     * Base put in place of {{server}}; expected URLs are S plus a path.
     */
    private static final String S = "http://localhost";

    static TableHandler parse(String xml) {
        // A new handler for each parse, so nothing from one case carries into the next.
        TableHandler handler = new TableHandler();
        new TableParser().parse(xml, handler);
        return handler;
    }

    @Test
    public void sampleFeedGivesFeaturedHeaderRowsAndTheirHandlers() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("stubs/content/feeds/content/table.xml")), StandardCharsets.UTF_8);
        TableHandler table = parse(xml.replace("{{server}}", S));

        assertEquals("This Week", table.getHeaderTitle());
        assertEquals("Upcoming", table.tableTitle);
        // Overlay text position is read from the feed's display options.
        assertEquals(ItemDisplayOptions.TextPosition.Overlay, table.displayOptions.itemOptions.textPosition);
        assertEquals(Header.HeaderStyle.FEATURED, table.getHeaderStyle());
        // Two featured header items, read back below by index.
        assertEquals(2, table.header.items.size());
        assertEquals("Every Sunday at 10:00", table.getHeaderItem(0).subtitle);
        // (handler, link) in that order: the header item opens moreInfo on its link
        assertHandler(table.getHeaderItem(0).getNavigationHandler(), MoreHandler.class, S + "/feeds/content/more.xml");
        assertHandler(table.getHeaderItem(1).getNavigationHandler(), CarouselTableHandler.class, S + "/feeds/content/carousel.json");
        assertEquals(S + "/images/content/featured2.png", table.getHeaderItem(1).getImageUrl(-1).toString());

        List<TableRow> rows = table.tableRows;
        // Four rows, the last of which has no action.
        assertEquals(4, rows.size());
        assertEquals("About Us", rows.get(0).getName());
        assertEquals("Who we are", rows.get(0).getAlternative());
        assertEquals(S + "/images/content/photo1.png", rows.get(0).getThumbnailUrl().toString());
        // <handlerandroid> before <handler>, <linkandroid> after <link>: android wins either way
        assertHandler(rows.get(0).getHandler(), MoreHandler.class, S + "/feeds/content/more.xml");
        // The second row opens a ReaderHandler on the reader JSON feed.
        assertHandler(rows.get(1).getHandler(), ReaderHandler.class, S + "/feeds/content/reader.json");
        assertHandler(rows.get(2).getHandler(), SubtabsHandler.class, S + "/feeds/content/subtabs.json");
        // a row without handler or link gets no action, and nothing carries over from the rows before
        assertEquals("Welcome Note", rows.get(3).getName());
        assertNull(rows.get(3).getHandler());
        // The last row also has no thumbnail, though the rows before it have one.
        assertNull(rows.get(3).getThumbnailUrl());
    }

    @Test
    public void headerStyleComesFromTheFirstKeptItem() {
        // The banner has an image, so it is kept first and sets BANNER; the second featured item
        // still follows at index 1.
        TableHandler banner = parse("<data><header><banner><image>" + S + "/b.png</image></banner>"
                + "<secondfeatured><title>Second</title></secondfeatured></header><table/></data>");
        assertEquals(Header.HeaderStyle.BANNER, banner.getHeaderStyle());
        assertEquals(S + "/b.png", banner.getBannerUrl().toString());
        assertEquals("Second", banner.getHeaderItem(1).getName());

        // An empty banner element is not kept, so the second featured item becomes index 0 and
        // sets FEATURED.
        TableHandler featured = parse("<data><header><banner/><secondfeatured><title>Only</title></secondfeatured></header><table/></data>");
        assertEquals(Header.HeaderStyle.FEATURED, featured.getHeaderStyle());
        assertEquals("Only", featured.getHeaderItem(0).getName());

        // With no header element the style is NONE.
        assertEquals(Header.HeaderStyle.NONE, parse("<data><table/></data>").getHeaderStyle());

        // ICON has no XML element; it comes only from a JSON header
        TableHandler json = new TableHandler();
        // The JSON header names its style "icon" and lists one item.
        json.parseJson("{\"header\": {\"style\": \"icon\", \"items\": [{\"title\": \"Hi\"}]}, \"items\": []}");
        assertEquals(Header.HeaderStyle.ICON, json.getHeaderStyle());
    }

    @Test
    public void androidElementsWinOverGenericInEitherOrder() {
        // The header gives handlerandroid before handler and linkandroid after link; row 1 gives
        // name before nameandroid, handler before handlerandroid and linkandroid before link; row
        // 2 gives nameandroid first and only generic handler and link.
        TableHandler table = parse("<data><header><firstfeatured><title>F</title>"
                + "<handlerandroid>reader</handlerandroid><handler>list</handler>"
                + "<link>" + S + "/generic</link><linkandroid>" + S + "/android</linkandroid></firstfeatured></header><table>"
                + "<row><name>Generic</name><nameandroid>Android</nameandroid>"
                + "<handler>list</handler><handlerandroid>moreInfo</handlerandroid>"
                + "<linkandroid>" + S + "/android</linkandroid><link>" + S + "/generic</link></row>"
                + "<row><nameandroid>Android 2</nameandroid><name>Generic 2</name><handler>list</handler><link>" + S + "/generic</link></row>"
                + "</table></data>");
        // Reader comes from handlerandroid and /android from linkandroid, though they sit on
        // opposite sides of their generic elements.
        assertHandler(table.getHeaderItem(0).getNavigationHandler(), ReaderHandler.class, S + "/android");
        assertEquals("Android", table.tableRows.get(0).getName());
        assertHandler(table.tableRows.get(0).getHandler(), MoreHandler.class, S + "/android");
        assertEquals("Android 2", table.tableRows.get(1).getName());
        // Row 2 has no android handler or link, so the generic "list" gives a TableHandler on
        // /generic.
        assertHandler(table.tableRows.get(1).getHandler(), TableHandler.class, S + "/generic");
    }

    static void assertHandler(Object handler, Class<?> type, String feed) {
        // Compares Class objects, so a subclass of the expected type fails.
        assertEquals(type, handler.getClass());
        // The cast requires a NavigationHandler; any other object ends the test with a
        // ClassCastException.
        assertEquals(feed, ((NavigationHandler) handler).getFeedSource());
    }
}
