/*
 * Forwards a click to the activity's NavigationHandler. It passes the id of the stored title view,
 * not the clicked view, so every view this listener is attached to reports the same id. Clicks are
 * ignored while the handler is null.
 */
package com.lanmetra.thechurchapp;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.widgets.FadingTextView;

class NavigationItemClickListener implements View.OnClickListener {

    final FragmentHostActivity hostActivity;
    final FragmentHostActivity activity;
    final FadingTextView titleView;

    NavigationItemClickListener(
            FragmentHostActivity host,
            FragmentHostActivity activity,
            FadingTextView view){
        this.hostActivity = host;
        this.activity = activity;
        this.titleView = view;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        NavigationHandler navigationHandler = this.activity.navigationHandler;
        if (navigationHandler != null) {
            navigationHandler.onActionItemClicked(this.titleView.getId());
        }
    }
}
