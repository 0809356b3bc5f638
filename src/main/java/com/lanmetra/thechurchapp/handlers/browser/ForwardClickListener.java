/*
 * Handles a tap on the forward control: records the click with Heap, moves the fragment's web view
 * one history entry forward, then refreshes the toolbar to match.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class ForwardClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    ForwardClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override//ForwardClickListener
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        this.fragment.webView.goForward();
        this.fragment.refreshToolbar();
    }

}//end ForwardClickListener
