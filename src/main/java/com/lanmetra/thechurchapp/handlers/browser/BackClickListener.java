/*
 * Handles a tap on the back control: records the click with Heap, moves the fragment's web view
 * back one history entry, then refreshes the toolbar to match.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class BackClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    BackClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override//BackClickListener
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        this.fragment.webView.goBack();
        this.fragment.refreshToolbar();
    }

}//end BackClickListener
