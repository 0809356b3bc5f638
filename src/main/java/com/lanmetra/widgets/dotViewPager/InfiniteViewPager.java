package com.lanmetra.widgets.dotViewPager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that starts an InfinitePagerAdapter partway into its huge virtual range and reports
 * the current item modulo the real item count.
 */
public class InfiniteViewPager extends ViewPager
{

	public InfiniteViewPager(Context context)
	{
		super(context);
	}

	public InfiniteViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private int getOffsetAmount()
	{
		if (getAdapter().getCount() == 0) return 0;
		
		if (this.getAdapter() instanceof InfinitePagerAdapter)
		{
			InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) this.getAdapter();

			// Starting 100 full cycles in leaves room to swipe backwards. For example, 5 real
			// items give an offset of 500.
			return infAdapter.getRealCount() * 100;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		// getAdapter() must be non-null before any setCurrentItem call.
		if (getAdapter().getCount() == 0)
		{
			super.setCurrentItem(item, smoothScroll);
		}
		else
		{
			// With an InfinitePagerAdapter, getCount() is Integer.MAX_VALUE, so the modulo leaves
			// item unchanged. For 5 real items, item 2 becomes page 502.
			super.setCurrentItem(getOffsetAmount() + (item % getAdapter().getCount()), smoothScroll);
		}
	}

	@Override
	public int getCurrentItem()
	{
		if (getAdapter().getCount() == 0)
		{
			return super.getCurrentItem();
		}
		else
		{
			if (this.getAdapter() instanceof InfinitePagerAdapter)
			{
				InfinitePagerAdapter infAdapter = (InfinitePagerAdapter) this.getAdapter();

				// getRealCount() is nonzero here because a nonzero virtual count implies real
				// items. For example, page 502 with 5 items gives 2.
				return super.getCurrentItem() % infAdapter.getRealCount();
			}
			else
			{
				return super.getCurrentItem();
			}
		}
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		//any adapter should be set to pager before setCurrentItem is called
		super.setAdapter(adapter);
		if (adapter != null)
		{
			//setting currentItem to 0 because now we have material to call setCurrentItem properly
			setCurrentItem(0);
		}
	}

	@Override
	public void setCurrentItem(int item)
	{
		//groundwork done, now call real setCurrentItem with smoothScroll set to false
		setCurrentItem(item, false);
	}
}
