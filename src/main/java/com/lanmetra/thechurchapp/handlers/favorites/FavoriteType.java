/*
 * Enumerates the kinds of content that favorites can be kept for.
 */
package com.lanmetra.thechurchapp.handlers.favorites;

public enum FavoriteType {
    UNKNOWN,
    APPS,
    MEDIA_ITEMS,
    MEDIA_SERIES,
    NONE
}
