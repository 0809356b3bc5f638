/*
 * Downloads the URL to the fixed temporary filename on a worker thread, then posts one empty
 * message to the handler's main-thread message handler: download complete or download failed.
 */
package com.lanmetra.thechurchapp.handlers.pdf;

import android.os.Handler;
import android.util.Log;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.StringUtils2;

class PdfDownloadTask implements Runnable {

    final PDFHandler handler;
    final String url;

    PdfDownloadTask(PDFHandler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        Log.i("PDFHandler", "Beginning download");
        Handler messageHandler;
        int messageId;
        if (StringUtils2.downloadFile(url, PDFHandler.TEMP_FILENAME, null)) {
            Log.i("PDFHandler", "Download complete");
            messageHandler = handler.messageHandler;
            messageId = R.id.FILE_DOWNLOAD_COMPLETE;
        } else {
            Log.i("PDFHandler", "Download failed");
            messageHandler = handler.messageHandler;
            messageId = R.id.FILE_DOWNLOAD_FAILED;
        }
        // Only a message id crosses threads, so PdfMessageHandler acts on the UI thread without
        // sharing data with this one.
        messageHandler.sendEmptyMessage(messageId);
    }
}
