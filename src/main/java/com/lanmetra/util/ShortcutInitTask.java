package com.lanmetra.util;

import android.os.AsyncTask;

/**
 * Publishes the launcher shortcuts of the app shortcuts feed off the main thread.
 */
class ShortcutInitTask extends AsyncTask<Void, Void, Void> {
    final AppShortcutManager manager;

    ShortcutInitTask(AppShortcutManager manager) {
        this.manager = manager;
    }

    @Override
    protected Void doInBackground(Void... params) {
        manager.initializeAppShortcuts();
        return null;
    }
}
