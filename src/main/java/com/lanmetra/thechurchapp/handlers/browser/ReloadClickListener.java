/*
 * Handles a tap on the reload control: records the click with Heap analytics and reloads the
 * current page in the fragment's web view.
 */
package com.lanmetra.thechurchapp.handlers.browser;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class ReloadClickListener implements View.OnClickListener {
    final BrowserFragment fragment;

    ReloadClickListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override//ReloadClickListener
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        this.fragment.webView.reload();
    }

}//end ReloadClickListener
