/*
 * Handles taps on a header item. It records the click for Heap analytics, then navigates with the
 * item's navigation handler in the captured context; an item without a handler does nothing after
 * the capture.
 */
package com.lanmetra.thechurchapp.handlers.table;

import android.content.Context;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.dataObjects.HeaderItem;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

class HeaderClickListener implements View.OnClickListener {
    final TableFragment fragment;
    final HeaderItem item;
    final Context context;

    HeaderClickListener(TableFragment fragment, HeaderItem item, Context context) {
        this.fragment = fragment;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        NavigationHandler handler = item.getNavigationHandler();
        if (handler != null) {
            handler.navigate(context);
        }
    }
}
