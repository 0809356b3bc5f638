/*
 * Builds a new FavoritesManager on every call by reflection on Session.favoritesManagerType, which
 * needs a public no-argument constructor.
 */
package com.lanmetra.util

import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager

internal class FavoritesManagerFactory : () -> FavoritesManager {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): FavoritesManager {
        return (Session.favoritesManagerType as Class<FavoritesManager>).getConstructor().newInstance() as FavoritesManager
    }

    companion object {
        val instance: () -> FavoritesManager = FavoritesManagerFactory()
    }
}
