package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

/** The start from the launcher to the main screen's tabs, and the start with the server down. */
public class MainActivityTest extends AppTest {
    @Test
    public void startShowsStructureTabsAndFirstTabLoadsItsFeed() throws Exception {
        MainActivity main = AppHost.startApp();
        assertEquals(Arrays.asList("Home", "News"), AppHost.tabTitles(main));
        AppHost.waitUntil(() -> AppHost.texts(main.findViewById(R.id.viewPager)).contains("Sunday service at 10:00"));
        assertTrue(paths().containsAll(Arrays.asList("/v2/setup/YOUR_APP_KEY", "/v2/session/YOUR_APP_KEY.json",
                "/v2/structure/YOUR_APP_KEY.xml", "/feeds/home.json")));

        // The JSON structure of the app SAMPLEJSON, opened by key as MainActivity.startMainActivity does.
        AppReset.reset();
        ContentServer.clearRequests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("appKey", "SAMPLEJSON");
        MainActivity json = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        AppHost.waitUntil(() -> AppHost.tabTitles(json).equals(Arrays.asList("Welcome", "Updates")));
        AppHost.waitUntil(() -> AppHost.texts(json.findViewById(R.id.viewPager)).contains("Sunday service at 10:00"));
        assertTrue(paths().containsAll(Arrays.asList("/v2/setup/SAMPLEJSON", "/v2/structure/SAMPLEJSON.json", "/feeds/home.json")));
    }

    @Test
    public void serverDownShowsPlaceholderTabsAndErrorView() {
        AppHost.stopServer();
        MainActivity main = AppHost.startApp();
        assertEquals(4, AppHost.tabTitles(main).size());
        View pager = main.findViewById(R.id.viewPager);
        AppHost.waitUntil(() -> AppHost.texts(pager).contains(main.getString(R.string.error_default_text)));
        assertTrue(AppHost.texts(pager).containsAll(Arrays.asList(main.getString(R.string.error_default_title),
                main.getString(R.string.error_retry))));
    }

    @Test
    public void reopenedAppWithServerDownShowsItsCachedTabs() {
        AppHost.startApp();
        AppHost.stopServer();
        assertEquals(Arrays.asList("Home", "News"), AppHost.tabTitles(AppHost.startApp()));
    }

    private static List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (ContentServer.Request request : ContentServer.requests()) paths.add(request.path);
        return paths;
    }
}
