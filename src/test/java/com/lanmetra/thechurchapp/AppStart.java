package com.lanmetra.thechurchapp;

import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: the stand-in content server and the app from its launcher activity, then what the
 * main screen shows. Not a test of its own (surefire runs it only when named with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.startServer();
        try {
            MainActivity main = AppHost.startApp();
            System.out.println("Tabs: " + AppHost.tabTitles(main));
            ViewPager pager = main.findViewById(R.id.viewPager);
            NavigationItem tab = ((FragmentTabAdapter) pager.getAdapter()).getSelectedTab();
            NavigationHandler handler = tab.getNavigationHandler();
            AppHost.waitUntil(() -> handler.hasData() && handler.getFragment().getView() != null);
            AppHost.waitUntil(() -> true);
            System.out.println("Selected tab: " + tab.getName());
            for (String text : AppHost.texts(handler.getFragment().getView())) System.out.println("  " + text);
        } finally {
            AppHost.stopServer();
        }
    }
}
