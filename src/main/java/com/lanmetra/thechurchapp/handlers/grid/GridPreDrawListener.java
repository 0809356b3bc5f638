/*
 * Waits for the grid view to get a width, then unregisters itself and, once per adapter, stores
 * the new options and a column width equal to the view width minus horizontal padding. It then
 * recalculates the layout, flags needsRelayout if width or options changed, refreshes the data
 * set, and posts a GridResetTask to the main looper to clear that flag 200 ms later.
 */
package com.lanmetra.thechurchapp.handlers.grid;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.lanmetra.thechurchapp.dataObjects.ListDisplayOptions;

import java.lang.ref.WeakReference;

class GridPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final GridAdapter adapter;
    final WeakReference<AbsListView> viewRef;
    final WeakReference<GridAdapter> adapterRef;
    final ListDisplayOptions options;

    GridPreDrawListener(GridAdapter owner, WeakReference<AbsListView> view, WeakReference<GridAdapter> adapter, ListDisplayOptions options) {
        this.adapter = owner;
        this.viewRef = view;
        this.adapterRef = adapter;
        this.options = options;
    }

    @Override
    public boolean onPreDraw() {
        AbsListView view = (AbsListView) this.viewRef.get();
        GridAdapter adapter = (GridAdapter) this.adapterRef.get();
        if (view == null) {
            // If the view is gone, drawing simply goes on.
            return true;
        }

        // A zero width means layout has not happened yet; the listener stays registered and tries
        // again before the next draw.
        if (view.getWidth() > 0) {
            if (view.getViewTreeObserver().isAlive()) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
            }
            // layoutScheduled lets only the first listener to fire do this work for a given
            // adapter.
            if (adapter == null || adapter.layoutScheduled) {
                return true;
            }
            adapter.layoutScheduled = true;
            ListDisplayOptions prevOptions = adapter.lastOptions;
            adapter.lastOptions = this.options;
            int prevWidth = adapter.columnWidth;
            // Example: a 1080-pixel view with 24 pixels of padding on each side gives a
            // columnWidth of 1032.
            adapter.columnWidth = (view.getWidth() - view.getPaddingLeft()) - view.getPaddingRight();

            GridAdapter.recalculateLayout(adapter);
            // Example: the previous width was 1032 and the options are equal, so needsRelayout is
            // false; a rotation to 1800 makes it true.
            adapter.needsRelayout = !(prevWidth == adapter.columnWidth) || !this.options.equals(prevOptions);
            adapter.notifyDataSetChanged();
            new Handler(Looper.getMainLooper()).postDelayed(new GridResetTask(this), 200);
        }
        return true;
    }
}
