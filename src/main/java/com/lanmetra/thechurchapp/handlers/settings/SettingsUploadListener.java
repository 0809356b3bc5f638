/*
 * Reacts to a finished queued settings upload. A response body is parsed as table JSON and its
 * navigation items are dispatched, and when the listener was created with notifyActivity the
 * current activity's drawer is toggled. Failed uploads do nothing.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import android.app.Activity;

import com.lanmetra.thechurchapp.BaseActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

// handles the response of a queued settings upload
class SettingsUploadListener implements AsyncDataUploader.QueuedUpload.UploadListener {

    final SettingsHandler tableHandler;
    final boolean notifyActivity;

    SettingsUploadListener(SettingsHandler tableHandler, boolean notifyActivity) {
        this.tableHandler = tableHandler;
        this.notifyActivity = notifyActivity;
    }

    @Override
    public void onQueueItemComplete(AsyncDataUploader.QueuedUpload queuedUpload, byte[] response) {
        // parse the response and dispatch its navigation items
        TableHandler tableHandler = new TableHandler();
        if (response != null) {
            // The bytes are decoded with the platform default charset; navigation items are
            // dispatched only when parsing reports success.
            if (tableHandler.parseJson(new String(response))) {
                tableHandler.dispatchNavigationItems();
            }
        }

        if (this.notifyActivity) {
            Activity activity = TheChurchApp.getCurrentActivity();
            // The drawer is toggled only when the foreground activity is a BaseActivity; otherwise
            // nothing happens.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).toggleDrawer();
            }
        }
    }

    @Override
    public void onQueueItemFailed(AsyncDataUploader.QueuedUpload queuedUpload, byte[] response) {
        // failures are ignored
    }
}
