/*
 * Drives the side menu through AppHost: each test starts MainActivity, waits until the drawer
 * list's adapter holds six entries, then checks rows found by their text and follows a navigation
 * into a new activity. Two helpers are shared. row searches only the rows the ListView currently
 * shows. frames advances the main looper in 16 ms steps and draws the decor view after each step,
 * so the drawer's slide moves on between checks. The first test calls AppReset.reset between two
 * starts, so the second start runs against what the first one left behind.
 */
package com.lanmetra.widgets.appMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppReset;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stubserver.ContentServer;

/** The side menu from the cached "app_menu" feed, its header, row icons and badge, and a row tap that navigates. */
public class AppMenuControllerTest extends AppTest {
    @Test
    public void drawerShowsCachedMenuWithHeaderAndBadgeAndRowTapNavigates() {
        // first start: the menu appears once the asset manifest (with "app_menu") is active
        MainActivity first = AppHost.startApp();
        ListView firstList = first.findViewById(R.id.drawer_list);
        // Waiting on the adapter rather than the view lets the asset manifest and feed arrive
        // asynchronously; the count must reach exactly six.
        AppHost.waitUntil(() -> firstList.getAdapter() != null && firstList.getAdapter().getCount() == 6);

        // the next start builds the drawer from the cache
        AppReset.reset();
        MainActivity main = AppHost.startApp();
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        main.findViewById(R.id.app_menu_button).performClick();
        // The button click only starts the drawer opening, and the open state is checked after
        // each drawn frame.
        frames(main, () -> drawer.isDrawerOpen(Gravity.START));
        assertEquals(Arrays.asList("Welcome", "Sign in to save notes and favorites", "Home", "News", "My notes", "Chat", "Get started"),
                AppHost.texts(main.findViewById(R.id.drawer_list)));
        // row sees only laid-out children, so every name asserted below must be on screen in the
        // open drawer.
        View home = row(main.findViewById(R.id.drawer_list), "Home");
        assertEquals(View.VISIBLE, home.findViewById(R.id.row_indicator).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.loading_spinner).getVisibility());
        ImageView badge = main.findViewById(R.id.badge_logo);
        assertNotNull(((BitmapDrawable) badge.getDrawable()).getBitmap());

        // a row tap closes the drawer; its screen opens once the drawer is closed
        ListView list = main.findViewById(R.id.drawer_list);
        View news = row(list, "News");
        list.performItemClick(news, list.getPositionForView(news), 0);
        // The drawer closes before the next screen is requested, so waiting for the started intent
        // also lets the close finish.
        frames(main, () -> shadowOf(main).peekNextStartedActivity() != null);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        // startNext turns the intent the main activity recorded into a running activity.
        Activity screen = AppHost.startNext(main);
        assertEquals(FragmentHostActivity.class, screen.getClass());
        AppHost.waitUntil(() -> AppHost.texts(screen.findViewById(R.id.fragment_container)).contains("Choir practice"));
    }

    /** A screen's own drawer: the menu row of the screen is highlighted with the menu button; other screens show back. */
    @Test
    public void screenOfAMenuRowHighlightsItsRowAndOtherScreensShowBack() {
        MainActivity main = AppHost.startApp();
        ListView menu = main.findViewById(R.id.drawer_list);
        AppHost.waitUntil(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 6);

        NavigationHandler.CreateHandler("list", ContentServer.current().baseUrl() + "/feeds/news.json").navigate(main);
        Activity news = AppHost.startNext(main);
        // A condition of true still draws one frame, which lays out the new screen's drawer rows
        // before row searches them.
        frames(news, () -> true);
        ListView list = news.findViewById(R.id.drawer_list);
        // The current screen's row is drawn at full alpha; other rows are dimmed to 0.55.
        assertEquals(1f, row(list, "News").findViewById(R.id.row_alpha).getAlpha(), 0.001);
        assertEquals(0.55f, row(list, "Home").findViewById(R.id.row_alpha).getAlpha(), 0.001);
        // A DrawerArrowDrawable as the toolbar icon is the menu button; a screen outside the menu
        // gets some other icon.
        assertTrue(((Toolbar) news.findViewById(R.id.main_toolbar)).getNavigationIcon() instanceof DrawerArrowDrawable);

        NavigationHandler.CreateHandler("list", ContentServer.current().baseUrl() + "/feeds/home.json").navigate(main);
        Activity other = AppHost.startNext(main);
        assertFalse(((Toolbar) other.findViewById(R.id.main_toolbar)).getNavigationIcon() instanceof DrawerArrowDrawable);
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(name)) return list.getChildAt(i);
        }
        // Failing with the missing name gives a clearer failure than a null row would.
        throw new AssertionError("no row " + name);
    }

    /** Draws frames (the drawer slides in computeScroll while drawn) until the condition holds. */
    static void frames(Activity activity, Callable<Boolean> condition) {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws when width or height is zero, so the decor view must already
        // have been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        AppHost.waitUntil(() -> {
            // Each 16 ms step is about one frame at 60 frames per second; idling runs the posted
            // work that is due before the draw.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
            return condition.call();
        });
    }
}
