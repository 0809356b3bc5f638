package com.lanmetra.thechurchapp.handlers.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.ContentScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;

import org.junit.Test;

import java.util.Arrays;

import stubserver.ContentServer;

/** The reader pages its posts in WebViews, lists them in its drawer and shares the post shown. */
public class ReaderScreenTest extends AppTest {
    @Test
    public void postsPagedInWebViewsDrawerListAndShare() {
        String base = ContentServer.current().baseUrl();
        Activity screen = ContentScreens.open("Daily Reading");
        HandlerFragment reader = ContentScreens.loaded(screen);
        ViewPager pages = reader.getView().findViewById(R.id.reader_pager);
        assertEquals(3, pages.getAdapter().getCount());
        AppHost.waitUntil(() -> showsPage(pages, "/feeds/content/posts/post1.html"));
        ((DrawerLayout) reader.getView().findViewById(R.id.reader_drawer)).openDrawer(GravityCompat.END, false);
        View posts = reader.getView().findViewById(R.id.reader_post_list);
        AppHost.waitUntil(() -> AppHost.texts(posts).equals(Arrays.asList("Monday: Rest", "Reading 1", "Tuesday: Hope", "Reading 2", "Wednesday: Joy", "Reading 3")));

        assertEquals("Read \"Monday: Rest\" " + base + "/feeds/content/posts/post1.html", sharedText(screen));

        // paging on loads the next post's page and its sharing data
        pages.setCurrentItem(1);
        AppHost.waitUntil(() -> showsPage(pages, "/feeds/content/posts/post3.html"));
        assertEquals("Read \"Tuesday: Hope\" " + base + "/feeds/content/posts/post2.html", sharedText(screen));
    }

    /** A page swiped away and back while its post is still downloading shows the post when it arrives. */
    @Test
    public void pageRecreatedWhileItsPostDownloadsShowsIt() {
        HandlerFragment reader = ContentScreens.loaded(ContentScreens.open("Daily Reading"));
        ViewPager pages = reader.getView().findViewById(R.id.reader_pager);
        AppHost.waitUntil(() -> showsPage(pages, "/feeds/content/posts/post2.html"));
        // the main looper is not run between the swipes, so the third post's answer cannot arrive yet
        pages.setCurrentItem(2, false);
        pages.setCurrentItem(0, false);
        pages.setCurrentItem(2, false);
        AppHost.waitUntil(() -> showsPage(pages, "/feeds/content/posts/post3.html"));
    }

    /** Taps the share item once it is in the menu; the text of the share intent offered. */
    static String sharedText(Activity screen) {
        AppHost.waitUntil(() -> shadowOf(screen).getOptionsMenu().findItem(R.id.share_action) != null);
        shadowOf(screen).getOptionsMenu().performIdentifierAction(R.id.share_action, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static boolean showsPage(ViewPager pages, String path) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View web = ((ViewGroup) pages.getChildAt(i)).findViewById(R.id.webview);
            String url = web != null ? shadowOf((WebView) web).getLastLoadedUrl() : null;
            if (url != null && url.endsWith(path)) return true;
        }
        return false;
    }
}
