package com.lanmetra.widgets.dotViewPager;

import android.database.DataSetObserver;

/**
 * A pager adapter that a DotIndicator can follow: it tells how many dots to show and which dot
 * stands for a page.
 */
public interface DotPagerAdapter {

	int getDotCount();

	int getDotPosition(int position);

	int getCount();

	void registerDataSetObserver(DataSetObserver observer);
}
