package com.lanmetra.thechurchapp;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;
import com.lanmetra.util.AppShortcutManager;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.LocationUtil;
import com.lanmetra.util.TriggerActionManager;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Map;

/**
 * A fresh process for the next test: the app's static registries (apps in use, pending deep link handlers, current
 * activity, background time, upload queue, shortcut, favorites, location and geofence trigger singletons, the local broadcast
 * receivers) survive between tests in one JVM, so they are emptied as a process start leaves them.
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
        set(AsyncDataUploader.class, "instance", null);
        set(AppShortcutManager.class, "instance", null);
        set(FavoritesManager.class, "instance", null);
        set(LocationUtil.class, "instance", null);
        set(TriggerActionManager.class, "instance", null);
        set(LocalBroadcastManager.class, "mInstance", null);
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
