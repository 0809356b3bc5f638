package com.lanmetra.thechurchapp;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.auth.AuthManager;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.AppShortcutManager;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.TriggerActionManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * A fresh process for the next test: the app's static registries (apps in use, pending deep link handlers, current
 * activity, background time, feed manager, upload queue, shortcut, favorites, location and geofence trigger
 * singletons, the auth in progress, the player (its ExoPlayer released) and the download library, the local
 * broadcast receivers and the FileProvider's roots) survive between tests in one JVM, so they are emptied as a
 * process start leaves them.
 */
public final class AppReset {
    private AppReset() {
    }

    public static void reset() {
        ((Map<?, ?>) get(ApplicationInstance.class, "instances")).clear();
        ((Collection<?>) get(ApplicationInstance.class, "stack")).clear();
        set(ApplicationInstance.class, "savedStack", null);
        TheChurchApp.pendingSapHandlers.clear();
        set(TheChurchApp.class, "currentActivity", null);
        set(TheChurchApp.class, "backgroundTimestamp", 0L);
        for (Class<?> singleton : new Class<?>[] {AppFeedManager.class, AsyncDataUploader.class, AppShortcutManager.class,
                FavoritesManager.class, LocationUtil.class, TriggerActionManager.class}) {
            set(singleton, "instance", null);
        }
        AuthProvider.authInProgress = false;
        AuthManager.cachedHandlerJson = null;
        PlaybackManager player = (PlaybackManager) get(PlaybackManager.class, "instance");
        if (player != null) player.getPlayer().release();
        set(PlaybackManager.class, "instance", null);
        set(PlaylistLibrary.class, "items", null);
        set(LocalBroadcastManager.class, "mInstance", null);
        ((Map<?, ?>) get(FileProvider.class, "sCache")).clear();
    }

    private static Object get(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void set(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
