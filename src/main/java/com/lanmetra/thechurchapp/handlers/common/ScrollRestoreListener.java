/*
 * Pre-draw listener that puts a list back at a saved position, stored as a fraction of its item
 * count. It runs once the ListView has a width, then unregisters itself. It always returns true so
 * drawing is never cancelled.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.view.ViewTreeObserver;
import android.widget.ListView;

import java.lang.ref.WeakReference;

class ScrollRestoreListener implements ViewTreeObserver.OnPreDrawListener {
    final HandlerListFragment fragment;
    final WeakReference fragmentReference;

    ScrollRestoreListener(HandlerListFragment fragment, WeakReference fragmentReference) {
        this.fragment = fragment;
        this.fragmentReference = fragmentReference;
    }

    // Restore the saved scroll position once the list has been laid out
    @Override
    public boolean onPreDraw() {
        // Reads the fragment through the weak reference; if it was collected, the listener stays
        // registered and does nothing.
        HandlerListFragment ref = (HandlerListFragment) fragmentReference.get();
        if (ref == null) {
            return true;
        }

        ListView lv = ref.listView;
        float r = ref.scrollRatio;
        // Zero width means the list is not laid out yet, so it waits for a later pre-draw. Once
        // laid out it unregisters even without an adapter, so no later restore happens.
        if (lv != null && lv.getWidth() > 0) {
            if (lv.getAdapter() != null) {
                // The fraction is truncated: ratio 0.5 with 40 items selects position 20, and 0.49
                // with 3 items selects 1.
                int pos = (int) (r * lv.getAdapter().getCount());
                lv.setSelection(pos);
                lv.clearFocus();
            }

            // Remove Listener
            if (lv.getViewTreeObserver().isAlive())
                lv.getViewTreeObserver().removeOnPreDrawListener(this);
        }

        return true;
    }
}
