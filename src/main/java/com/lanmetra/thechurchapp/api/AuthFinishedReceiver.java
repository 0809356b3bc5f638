/*
 * Waits for the auth provider's broadcast for an AsyncDataUploader. On a FINISHED event it
 * unregisters through the uploader, then either transmits the queued items or records an
 * uploader_error analytics event.
 */
package com.lanmetra.thechurchapp.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.util.AnalyticsTracker;

class AuthFinishedReceiver extends BroadcastReceiver {
    final AsyncDataUploader uploader;

    AuthFinishedReceiver(AsyncDataUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        AuthProvider.EventType eventType = (AuthProvider.EventType) intent.getSerializableExtra("eventType");
        // Other event types are ignored and the receiver stays registered.
        if (eventType == AuthProvider.EventType.FINISHED) {
            uploader.unregisterAuthReceiver();
            // A missing success extra counts as failure.
            boolean success = intent.getBooleanExtra("success", false);
            if (success) {
                AsyncDataUploader.transmitQueuedItems();
            } else {
                AnalyticsTracker.INSTANCE.trackEvent("uploader_error", new RefreshFailureParams(this));
            }
        }
    }
}
