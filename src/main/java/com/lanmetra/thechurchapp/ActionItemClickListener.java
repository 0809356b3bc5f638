/*
 * Forwards a click on the action bar title to the navigation handler of the currently selected
 * tab. It does nothing when there is no navigation adapter, no selected tab or no handler.
 */
package com.lanmetra.thechurchapp;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

class ActionItemClickListener implements View.OnClickListener {

    final MainActivity firstActivity;
    final MainActivity activity;

    @Override
    public void onClick(View v) {
        // The click is reported to Heap analytics before any handling, so it is recorded even when
        // no handler takes it.
        HeapInternal.captureClick(v);
        NavigationItem tab = null;
        if (activity.navigationAdapter != null)
            tab = activity.navigationAdapter.getSelectedTab();
        NavigationHandler handler = null;
        if (tab != null)
            handler = tab.getNavigationHandler();
        if (handler != null)
            handler.onActionItemClicked(R.id.actionbar_title);
    }

    ActionItemClickListener(MainActivity firstActivity, MainActivity activity) {
        this.firstActivity = firstActivity;
        this.activity = activity;
    }
}
