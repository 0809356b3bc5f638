/*
 * A dialog click listener that only records the click with Heap analytics; it holds the browser
 * fragment but never calls it.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.content.DialogInterface;

import com.heapanalytics.android.internal.HeapInternal;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BrowserFragment fragment;

    DismissDialogListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override // DismissDialogListener
    public void onClick(DialogInterface dialog, int which) {
        HeapInternal.captureClick(dialog, which);
    }
}
