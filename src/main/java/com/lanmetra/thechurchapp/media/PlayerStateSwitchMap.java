/*
 * Maps PlayerState ordinals to switch labels: Started 1, Paused 2, Stopped 3, and every other
 * state 0.
 */
package com.lanmetra.thechurchapp.media;

import com.lanmetra.util.PlayerState;

class PlayerStateSwitchMap {
    final static int[] switchMap;

    static {
        switchMap = new int[PlayerState.values().length];
        switchMap[PlayerState.Started.ordinal()] = 1;
        switchMap[PlayerState.Paused.ordinal()] = 2;
        switchMap[PlayerState.Stopped.ordinal()] = 3;
    }
}
