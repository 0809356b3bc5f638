/*
 * Reacts to a page swipe. It first reports the previously selected index to the fragment, then
 * stores the new position as the handler's selectedIndex and marks that row read. Finally it
 * reapplies the row's item state to its visible view and tells the fragment that content was
 * paged.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import androidx.viewpager.widget.ViewPager;

import com.lanmetra.thechurchapp.handlers.table.TableRow;

class ReaderPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final ReaderPostFragment fragment;

    ReaderPageChangeListener(ReaderPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageSelected(int position) {
        int lastSelectedIndex = fragment.readerHandler.selectedIndex;

        // Runs while readerHandler.selectedIndex still holds the old index.
        fragment.selectedItemChanged(lastSelectedIndex);

        TableRow tableRow = fragment.readerHandler.tableRows.get(position);

        fragment.readerHandler.selectedIndex = position;
        // The row is marked read only after selectedIndex is updated, so the selection and the
        // read mark stay in step.
        fragment.readerHandler.setItemRead(tableRow);

        fragment.setupItemState(fragment.readerHandler.selectedIndex, fragment.getVisibleView(position), tableRow);
        fragment.onItemContentPaged();
    }
}
