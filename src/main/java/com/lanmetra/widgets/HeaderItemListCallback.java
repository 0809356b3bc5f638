/*
 * Forwards changes of the header's item list to HeaderView.bindItem, rebinding each affected
 * index, and ignores moves.
 */
package com.lanmetra.widgets;

import androidx.databinding.ObservableList;

import com.lanmetra.thechurchapp.dataObjects.HeaderItem;

class HeaderItemListCallback extends ObservableList.OnListChangedCallback<ObservableList<HeaderItem>> {

    final HeaderView header;

    HeaderItemListCallback(HeaderView view) {
        header = view;
    }

    @Override
    public void onItemRangeChanged(ObservableList<HeaderItem> items, int start, int count) {
        for(int i = start; i < start + count; i++) {
            header.bindItem(i);
        }
    }

    @Override
    public void onItemRangeMoved(ObservableList<HeaderItem> items, int start, int toStart, int count) {

    }

    @Override
    public void onItemRangeInserted(ObservableList<HeaderItem> items, int start, int count) {
        // Each inserted index is rebound, but bindItem acts only on 0 and 1, so inserting three
        // items at 0 rebinds slots 0 and 1 only.
        for(int i = start; i < start + count; i++) {
            header.bindItem(i);
        }
    }

    @Override
    public void onItemRangeRemoved(ObservableList<HeaderItem> items, int start, int count) {
        // The removed positions now hold the items that followed them, or null from getItem when
        // they lie past the new end.
        for(int i = start; i < start + count; i++) {
            header.bindItem(i);
        }
    }

    @Override
    public void onChanged(ObservableList<HeaderItem> headerItems) {
        // A whole-list change rebinds every index below the current size.
        for(int i = 0; i < headerItems.size(); i++) {
            header.bindItem(i);
        }
    }
}
