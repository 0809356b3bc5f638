/*
 * Handles a tap on the actions control: records the click with Heap analytics, then asks the
 * owning browser fragment to show its actions dialog.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class ActionsClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    ActionsClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override//ActionsClickListener
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        this.fragment.showActionsDialog();
    }

}//end ActionsClickListener
