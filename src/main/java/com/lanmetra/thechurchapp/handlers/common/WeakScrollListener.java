/*
 * Scroll listener installed by AnimatedListAdapter. Any change of scroll state sets the adapter's
 * suppressEnterAnimation, reached through the weak reference, so rows bound afterwards skip the
 * enter animation. onScroll does nothing.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.widget.AbsListView;

import java.lang.ref.WeakReference;

class WeakScrollListener implements AbsListView.OnScrollListener {

    final AnimatedListAdapter adapter;
    final WeakReference adapterRef;

    WeakScrollListener(AnimatedListAdapter adapter, WeakReference adapterRef) {
        this.adapter = adapter;
        this.adapterRef = adapterRef;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // If the adapter behind the weak reference is gone, the event is ignored.
        if(adapterRef.get() != null)
            ((AnimatedListAdapter)adapterRef.get()).suppressEnterAnimation = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

}
