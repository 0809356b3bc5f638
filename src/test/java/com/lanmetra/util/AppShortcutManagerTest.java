/*
 * Starts the app twice and checks the single dynamic launcher shortcut built from the cached
 * app_shortcuts asset: its id, label, and a VIEW intent to SplashActivity whose link resolves to
 * the news feed.
 */
package com.lanmetra.util;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.SplashActivity;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.cache.LocalCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The cached asset "app_shortcuts" becomes dynamic launcher shortcuts whose sap links start SplashActivity.
 * The asset arrives with the setup's manifest, after the structure of the first load; the next load publishes it.
 */
public class AppShortcutManagerTest extends AppTest {
    @Test
    public void cachedShortcutsArePublishedWithSapLinks() {
        AppHost.startApp();
        // The first start only caches the asset, so the test waits for the file before the second
        // start, which publishes it.
        AppHost.waitUntil(() -> LocalCache.getCachedFile("app_shortcuts") != null);
        AppHost.startApp();

        ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
        // Shortcuts are published in the background after the second start, so the test waits for
        // them.
        AppHost.waitUntil(() -> !manager.getDynamicShortcuts().isEmpty());
        List<ShortcutInfo> shortcuts = manager.getDynamicShortcuts();
        assertEquals(1, shortcuts.size());
        ShortcutInfo news = shortcuts.get(0);
        assertEquals("shortcut-news", news.getId());
        assertEquals("News", news.getShortLabel().toString());
        Intent intent = news.getIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // The scheme is checked as given; parsing the link with getSapHandlersFromUri shows that
        // its first handler loads news.json from the server.
        assertEquals("sap29g7bs", intent.getData().getScheme());
        NavigationHandler handler = (NavigationHandler) NavigationHandler.getSapHandlersFromUri(intent.getData()).get(0);
        assertEquals(server.baseUrl() + "/feeds/news.json", handler.getFeedUri().toString());
    }
}
