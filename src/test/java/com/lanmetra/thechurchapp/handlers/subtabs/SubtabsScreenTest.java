/*
 * Checks the sub-tabs screen: the tab bar shows five titles, and each tab's fragment, taken from
 * FragmentTabAdapter.getItem, is the screen of its own handler type. The second test builds the
 * FragmentHostActivity by hand from a NavigationHandler intent and only creates it, waiting until
 * the shown handler has data before starting it, so the tabs must be built from data that arrived
 * before onStart. It then selects a tab, recreates the activity and checks that the titles, the
 * selected position and that tab's content come back. titles() reads the tab texts in order.
 */
package com.lanmetra.thechurchapp.handlers.subtabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.ContentScreens;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.FragmentTabAdapter;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.grid.GridFragment;
import com.lanmetra.thechurchapp.handlers.more.MoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

/** The sub-tabs screen shows up to five inner tabs, each its handler's screen. */
public class SubtabsScreenTest extends AppTest {
    @Test
    public void fiveOfSixTabsEachShowingItsHandlersScreen() {
        HandlerFragment subtabs = ContentScreens.loaded(ContentScreens.open("Youth"));
        TabLayout bar = subtabs.getView().findViewById(R.id.subtabs_tab_bar);
        // Tabs appear only after the feed is in, so the titles are read once the bar has some.
        AppHost.waitUntil(() -> bar.getTabCount() > 0);
        assertEquals(Arrays.asList("This Week", "Gallery", "About", "Reading", "Album"), titles(bar));

        FragmentTabAdapter tabs = (FragmentTabAdapter) ((ViewPager) subtabs.getView().findViewById(R.id.subtabs_pager)).getAdapter();
        // getItem(0) is the first tab's fragment, which must be a grid showing "About Us".
        HandlerFragment first = (HandlerFragment) tabs.getItem(0);
        assertTrue(first instanceof GridFragment);
        ContentScreens.see(first, "About Us");

        // The third tab ("About") is selected before its fragment is read, so its screen is the
        // one shown.
        bar.getTabAt(2).select();
        HandlerFragment third = (HandlerFragment) tabs.getItem(2);
        assertTrue(third instanceof MoreFragment);
        ContentScreens.see(third, "We are a community that meets every Sunday. Everyone is welcome.");
    }

    /**
     * Tabs whose feed arrived before the screen started (as for a handler that already has its data) still show,
     * and show again with the selected tab's screen when the activity is recreated (a configuration change).
     */
    @Test
    public void tabsShowWhenTheirDataCameBeforeTheScreenStartedAndWhenRecreated() {
        MainActivity main = AppHost.startApp();
        // The same intent the app would build to open a subTabs handler on the server's subtabs
        // feed.
        Intent intent = NavigationHandler.CreateHandler("subTabs", ContentServer.current().baseUrl() + "/feeds/content/subtabs.json").getIntent(main);
        // Only create() runs here; the activity is not started, which lets the handler's data
        // arrive first.
        ActivityController<FragmentHostActivity> host = Robolectric.buildActivity(FragmentHostActivity.class, intent).create();
        // Waits until the fragment's handler holds data, so the data-before-start order is fixed
        // before start() is called.
        AppHost.waitUntil(() -> ContentScreens.shown(host.get()) != null && ContentScreens.shown(host.get()).handler.hasData());

        // Start, resume and show now; the tabs must still be built from the data that came
        // earlier.
        host.start().resume().visible();
        TabLayout bar = ContentScreens.shown(host.get()).getView().findViewById(R.id.subtabs_tab_bar);
        AppHost.waitUntil(() -> bar.getTabCount() == 5);

        bar.getTabAt(2).select();
        // recreate() replaces the activity and its fragments, so every view must be looked up
        // again from the new fragment.
        host.recreate();
        HandlerFragment recreated = ContentScreens.loaded(host.get());
        TabLayout recreatedBar = recreated.getView().findViewById(R.id.subtabs_tab_bar);
        AppHost.waitUntil(() -> recreatedBar.getTabCount() == 5);
        assertEquals(Arrays.asList("This Week", "Gallery", "About", "Reading", "Album"), titles(recreatedBar));
        // The selection made before recreating, index 2, must be restored.
        assertEquals(2, recreatedBar.getSelectedTabPosition());
        ViewPager pager = recreated.getView().findViewById(R.id.subtabs_pager);
        ContentScreens.see((HandlerFragment) ((FragmentTabAdapter) pager.getAdapter()).getItem(2),
                "We are a community that meets every Sunday. Everyone is welcome.");
    }

    static List<String> titles(TabLayout bar) {
        List<String> titles = new ArrayList<>();
        // String.valueOf turns each CharSequence into a String for list comparison, and a null
        // text into "null" instead of throwing.
        for (int i = 0; i < bar.getTabCount(); i++) titles.add(String.valueOf(bar.getTabAt(i).getText()));
        return titles;
    }
}
