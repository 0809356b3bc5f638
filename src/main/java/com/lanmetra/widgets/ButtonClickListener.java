/*
 * Handles a tap on a grid button: Heap first records the click, then the button's navigation item
 * supplies its handler, which navigates from the context given at construction.
 */
package com.lanmetra.widgets;

import android.content.Context;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * Navigates to the target of a grid button when it is clicked.
 */
class ButtonClickListener implements View.OnClickListener {

    final ButtonGridLayout grid;
    final NavigationItem item;
    final Context context;

    ButtonClickListener(ButtonGridLayout grid, NavigationItem item, Context context) {
        this.grid = grid;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        HeapInternal.captureClick(v);
        NavigationHandler navigationHandler = item.getNavigationHandler();
        // An item without a handler leaves the tap recorded but goes nowhere.
        if (navigationHandler != null) {
            navigationHandler.navigate(context);
        }
    }
}
