package com.lanmetra.thechurchapp.handlers.favorites;

import com.lanmetra.util.FavoritesManagerFactory;

import java.util.HashMap;

/**
 * Keeps one FavoritesHandler per favorites type. The shared instance is built by
 * FavoritesManagerFactory from Session.favoritesManagerType.
 */
public class FavoritesManager {
    private static FavoritesManager instance = null;

    private final HashMap<FavoriteType, FavoritesHandler> handlers = new HashMap<FavoriteType, FavoritesHandler>();

    public FavoritesManager() {
    }

    public static FavoritesManager getInstance() {
        if (instance == null) {
            instance = FavoritesManagerFactory.Companion.getInstance().invoke();
        }
        return instance;
    }

    /**
     * The handler for the type is created on first use and kept afterwards.
     */
    public FavoritesHandler getHandler(FavoriteType type) {
        FavoritesHandler handler = handlers.get(type);
        if (handler == null) {
            handler = new FavoritesHandler(type);
            handlers.put(type, handler);
        }
        return handler;
    }
}
