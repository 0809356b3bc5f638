package com.lanmetra.util;

import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;

/**
 * App-wide settings read by the analytics tracker and the favorites manager factory. This is not
 * the auth session (thechurchapp.auth.Session).
 */
public final class Session {
    /**
     * Gates every AnalyticsTracker call.
     */
    public static boolean analyticsEnabled = true;

    /**
     * Class that FavoritesManagerFactory instantiates; it needs a public no-arg constructor.
     */
    public static Class<?> favoritesManagerType = FavoritesManager.class;

    private Session() {
    }
}
