/*
 * Runs NotificationHandler.generateNotification on an AsyncTask worker thread, because that method
 * waits on an image download. Any exception it throws is logged under the handler's tag and goes
 * no further, so the notification is simply not shown.
 */
package com.lanmetra.thechurchapp.handlers.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

class GenerateNotificationTask extends AsyncTask<Void, Void, Void> {

    final NotificationHandler handler;
    final Context context;

    GenerateNotificationTask(NotificationHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            handler.generateNotification(context);
        }
        catch (Exception e) {
            Log.e(NotificationHandler.TAG, "Failed to generate notification: " + e.getLocalizedMessage());
        }
        return null;
    }
}
