/*
 * Receives download results on the looper it is given, which PDFHandler sets to the main one. It
 * updates the handler's fragment, showing the launch button on success or the error view on
 * failure.
 */
package com.lanmetra.thechurchapp.handlers.pdf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanmetra.thechurchapp.getsemaniministries.R;

class PdfMessageHandler extends Handler {

    final PDFHandler handler;

    PdfMessageHandler(PDFHandler handler, Looper looper) {
        super(looper);
        this.handler = handler;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case R.id.FILE_DOWNLOAD_COMPLETE:
                Log.i("PDFHandler", "Got download complete message");

                // display the fully-loaded content
                handler.fragment.initializeContent();
                break;
            case R.id.FILE_DOWNLOAD_FAILED:
                handler.fragment.showError();
                break;
            default:
                // Other message ids go to the default Handler behaviour, which does nothing.
                super.handleMessage(msg);
        }
    }
}
