/*
 * Enumerates the states a favorites operation can be in, including pending, errors and readiness.
 */
package com.lanmetra.thechurchapp.handlers.favorites;

public enum FavoriteState {
    UNKNOWN,
    ACTION_PENDING,
    ERROR_DEFAULT,
    ERROR_AUTH,
    READY_FOR_ACTION,
    NONE
}
