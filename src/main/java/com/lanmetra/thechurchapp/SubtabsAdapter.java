package com.lanmetra.thechurchapp;

import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lanmetra.thechurchapp.getsemaniministries.R;

/**
 * Pages the sub-tabs of a sub-tabs screen in its view pager, with a tab strip of their titles.
 * The views are looked up in the fragment's view when the tabs are set.
 */
public class SubtabsAdapter extends FragmentTabAdapter implements ViewPager.OnPageChangeListener {

    private final Fragment fragment;
    private ViewPager viewPager;

    public SubtabsAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
        this.fragment = fragment;
    }

    @Override
    public void onTabsChanged() {
        super.onTabsChanged();
        View view = fragment.getView();
        if (viewPager == null && view != null) {
            viewPager = (ViewPager) view.findViewById(R.id.subtabs_pager);
            // Every sub-tab stays alive, as the adapter shows at most five.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(this);
            viewPager.addOnPageChangeListener(this);
            ((TabLayout) view.findViewById(R.id.subtabs_tab_bar)).setupWithViewPager(viewPager);
        }
    }

    /**
     * The tabs' fragments are their handlers' own, handed back with the handler that a recreated
     * screen keeps: a saved pager state names the fragments of the view that was destroyed.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabs().get(position).getName();
    }

    @Override
    public void activateTab(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        super.activateTab(position);
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
