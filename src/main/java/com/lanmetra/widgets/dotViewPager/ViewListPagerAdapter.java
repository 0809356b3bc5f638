/*
 * Serves an ordered list of views as pager pages, where each view object is its own page key.
 */
package com.lanmetra.widgets.dotViewPager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter implements DotPagerAdapter
{
	private ArrayList<View> views;

	public ViewListPagerAdapter()
	{
		views = new ArrayList<View>();
	}
	
	@Override
	public int getDotCount()
	{
		return getCount();
	}

	@Override
	public int getDotPosition(int i)
	{
		return i;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// A View can have only one parent, so it is detached from any earlier container before
		// addView, which would otherwise throw.
		View v = views.get(position);

		if ((ViewGroup)v.getParent() != null)
		{
			((ViewGroup)v.getParent()).removeView(v);
		}

		container.addView(v);
		return v;
	}

	/**
	 * Position must be between 0 and the current size; the pager is notified after every insert.
	 */
	public void addView(View v, int position)
	{
		views.add(position, v);
		
		notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return (view == object);
	}
	
	@Override
	public int getCount()
	{
		return views.size();
	}
}
