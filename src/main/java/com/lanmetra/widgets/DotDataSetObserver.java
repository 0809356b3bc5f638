package com.lanmetra.widgets;

import android.database.DataSetObserver;

/**
 * Rebuilds the indicator's dots whenever the pager's pages change.
 */
class DotDataSetObserver extends DataSetObserver {

    final DotIndicator indicator;

    DotDataSetObserver(DotIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onChanged() {
        indicator.populateDots();
    }
}
