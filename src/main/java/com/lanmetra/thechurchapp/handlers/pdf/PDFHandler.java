/*
 * Handles PDF navigation items. loadData starts a PdfDownloadTask on a new thread, which reports
 * back through a PdfMessageHandler bound to the main looper. That handler then updates the
 * PDFFragment, which is created on first request and kept until resetFragment clears it.
 */
package com.lanmetra.thechurchapp.handlers.pdf;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

public class PDFHandler extends NavigationHandler {

    private static final String TAG = "PDFHandler";

    public static final String TEMP_FILENAME = "download.pdf";

    public static final String JSON_VALUE = "pdf";

    protected PDFFragment fragment = null;
    protected Handler messageHandler;

    public PDFHandler() {
        super();

        type = HandlerType.PDF;

        Log.i(TAG, "Creating PDF handler");

        // Bound to the main looper so that download results are handled on the UI thread, where
        // the fragment's views can be changed.
        messageHandler = new PdfMessageHandler(this, Looper.getMainLooper());

        Log.i(TAG, "Message handler created");
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new PDFFragment(this);
        }
        return fragment;
    }

    @Override
    public boolean loadData(String url) {
        // Returns false only for a null url; true means a download thread was started, not that
        // the download succeeded.
        boolean result = false;
        if (url != null) {
            Log.i(TAG, "Loading data from " + url);

            Thread thread = new Thread(new PdfDownloadTask(this, url));
            thread.start();

            result = true;
        }
        return result;
    }

    @Override
    public void resetFragment() {
        fragment = null;
    }

}
