package com.lanmetra.thechurchapp.handlers.favorites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every local favorites broadcast to the adapter it was built with; when it listens is
 * set by that adapter's register and unregister calls.
 */
class FavoritesEventReceiver extends BroadcastReceiver {
    final FavoritesAdapter adapter;

    FavoritesEventReceiver(FavoritesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.adapter.onFavoritesEvent(intent);
    }
}
