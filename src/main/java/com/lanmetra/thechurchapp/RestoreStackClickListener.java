/*
 * Click listener that records the click with Heap analytics and then restores the saved app stack
 * through ApplicationInstance.
 */
package com.lanmetra.thechurchapp;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.util.ApplicationInstance;

class RestoreStackClickListener implements View.OnClickListener {

    final MainActivity activity;

    RestoreStackClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        ApplicationInstance.restoreSavedAppStack();
    }
}
