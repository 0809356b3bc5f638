/*
 * Runnable that sends queued uploads through AsyncDataUploader when run; run never reads the app
 * it holds.
 */
package com.lanmetra.thechurchapp;

import com.lanmetra.thechurchapp.api.AsyncDataUploader;

class TransmitQueueTask implements Runnable {
    final TheChurchApp app;

    TransmitQueueTask(TheChurchApp app) {
        this.app = app;
    }

    @Override
    public void run() {
        AsyncDataUploader.transmitQueuedItems();
    }
}
