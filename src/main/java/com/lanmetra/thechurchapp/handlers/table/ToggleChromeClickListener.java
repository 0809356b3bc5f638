/*
 * On each tap, records the click with Heap analytics, then toggles the carousel fragment's chrome.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class ToggleChromeClickListener implements View.OnClickListener {
    final CarouselTableFragment fragment;

    ToggleChromeClickListener(CarouselTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        fragment.toggleChrome();
    }
}
