/*
 * Wraps another pager adapter so it pages without end. It reports Integer.MAX_VALUE pages whenever
 * the wrapped adapter has items, and maps each virtual position back to a real one with a modulo.
 * Dot indicators use the real count, and most other pager calls are passed straight through to the
 * wrapped adapter. Example: with 3 real pages, virtual position 301 maps to 301 % 3 = 1.
 */
package com.lanmetra.widgets.dotViewPager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.heapanalytics.android.internal.HeapInternal;

public class InfinitePagerAdapter extends ViewListPagerAdapter implements DotPagerAdapter
{
	/**
	 * The wrapped adapter supplies the real pages, the observers and the saved state.
	 */
	private PagerAdapter delegate;

	public InfinitePagerAdapter(PagerAdapter delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public int getDotCount()
	{
		// one dot per real item
		return getRealCount();
	}

	@Override
	public int getDotPosition(int position)
	{
		// map the virtual position onto a real item
		return position % getRealCount();
	}

	@Override
	public int getItemPosition(Object object)
	{
		return delegate.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// Every virtual position falls in the range 0 to real count minus 1 before it reaches the
		// delegate.
		int actualPosition = position % getRealCount();
		return delegate.instantiateItem(container, actualPosition);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
		delegate.restoreState(state, loader);
	}

	@Override
	public void startUpdate(ViewGroup container)
	{
		delegate.startUpdate(container);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return delegate.isViewFromObject(view, object);
	}

	@Override
	public int getCount()
	{
		// Returning 0 for an empty delegate stops the pager from asking for items, so the modulo
		// elsewhere never runs with a zero divisor.
		if (getRealCount() == 0)
		{
			return 0;
		}

		//it helps if we return like a huge number
		//so setting to Integer.MAX_VALUE for infinite loop
		return Integer.MAX_VALUE;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		int actualPosition = position % getRealCount();
		return delegate.getPageTitle(actualPosition);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		delegate.unregisterDataSetObserver(observer);
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{
		delegate.finishUpdate(container);
	}

	@Override
	public float getPageWidth(int position)
	{
		return delegate.getPageWidth(position);
	}

	@Override
	public void notifyDataSetChanged()
	{
		delegate.notifyDataSetChanged();
	}

	@Override
	public Parcelable saveState()
	{
		return delegate.saveState();
	}

	/**
	 * The number of actual pages, which InfiniteViewPager also uses to reduce its current item.
	 */
	public int getRealCount()
	{

		return delegate.getCount();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer)
	{
		// Observers are registered on the delegate, so its notifyDataSetChanged reaches the pager
		// directly.
		delegate.registerDataSetObserver(observer);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
		HeapInternal.capture_androidx_viewpager_widget_PagerAdapter_setPrimaryItem(this, container, position, object);
		delegate.setPrimaryItem(container, position, object);
	}
}
