package com.lanmetra.util;

import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;

/**
 * Marks the app as push registered once push_token_url accepted the token. A failure leaves it
 * unregistered, so the next registerPush tries again.
 */
class PushTokenUploadListener implements AsyncDataUploader.QueuedUpload.UploadListener {
    final AppHandler app;

    PushTokenUploadListener(AppHandler app) {
        this.app = app;
    }

    @Override
    public void onQueueItemComplete(AsyncDataUploader.QueuedUpload queueItem, byte[] responseBytes) {
        AnalyticsTracker2.setPushRegistered(app);
    }

    @Override
    public void onQueueItemFailed(AsyncDataUploader.QueuedUpload queueItem, byte[] responseBytes) {
    }
}
