package com.lanmetra.thechurchapp;

import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Adapter that provides support for swapping fragments in and out smoothly.
 */
public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    /**
     * One flag per index, up to the shorter of the old and new tab lists. A flag is true where the
     * new tab kept the old tab's handler. The list is rebuilt on each setTabs call.
     */
    private ArrayList<Boolean> carriedOverFlags;
    private List<? extends NavigationItem> previousTabs;
    /**
     * -1 means no tab has been selected yet, and getSelectedTab returns null in that case.
     */
    private int selectedPosition;
    private List<? extends NavigationItem> tabs;
    /**
     * True only while setTabs runs notifyDataSetChanged, so getItemPosition and destroyItem can
     * tell a tab swap from ordinary paging.
     */
    private boolean updatingTabs;

    /**
     * Constructors
     */
    public FragmentTabAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);

        this.carriedOverFlags = new ArrayList<>();
        this.selectedPosition = -1;
    }

    /**
     * Deactivate an individual tab.  We want handlers that are deactivated to stay alive in case they
     * are required again, so deactivation is essentially just a pause.  To destroy a handler it must
     * either be explicitly destroyed by the user or destroyed by an activity onDestroy event.
     *
     * @param position position of tab to deactivate
     */
    private final void deactivateTab(int position) {
        Fragment f = getItem(position);
        if (f instanceof HandlerFragment) {
            ((HandlerFragment) f).onTabActive(false);
        }
    }

    /**
     * Adjust position to valid range.
     */
    private final int clampPosition(int position) {
        // Example: with 3 tabs, -2 becomes 0 and 7 becomes 2. With an empty list any non-negative
        // position becomes -1. With null tabs only negatives are changed.
        if (position < 0) {
            position = 0;
        } else if (tabs != null) {
            if (position >= tabs.size()) {
                position = tabs.size() - 1;
            }
        }
        return position;
    }

    /**
     * Set the current position.
     */
    private final void setCurrentPosition(int position) {
        // With no tabs the selection is left as it was.
        if (tabs == null || tabs.isEmpty())
            return;
        selectedPosition = position;
        activateTab(position);
    }

    /**
     * When setting new tabs, we want to try to recognize if any of the handlers are actually
     * performing the same function.  If they are, we want to carry those handlers over because it
     * saves memory and it reduces potentially expensive loading operations.  This function is called
     * before the fragments are garbage collected in case any of the handlers are repurposed.
     */
    private final void carryOverHandlers() {
        // Cleared first so flags from the previous setTabs call cannot leak into this one.
        carriedOverFlags.clear();

        // Scan for handler matches
        if (previousTabs != null && tabs != null) {
            // Only tabs at the same index are compared, so a handler that moved to another
            // position is not carried over.
            int count = Math.min(previousTabs.size(), tabs.size());
            int index = 0;
            while (index < count) {
                NavigationItem previousItem = previousTabs.get(index);
                NavigationItem item = tabs.get(index);
                NavigationHandler oldHandler = previousItem.getNavigationHandler();
                NavigationHandler handler = item.getNavigationHandler();
                boolean carriedOver = false;
                if (oldHandler != null && oldHandler.equals(handler)) {
                    carriedOver = true;
                    // The equal old handler replaces the new one, so its fragment and loaded data
                    // are reused.
                    item.setNavigationHandler(oldHandler);
                }
                carriedOverFlags.add(carriedOver);
                index++;
            }

        }

        // Unmatched items are copied so that they are now unique and safe to destroy.
        if (previousTabs != null) {
            int count = previousTabs.size();
            // Old tabs at or past the end of the flag list (beyond the new list's length) are
            // skipped and keep their handler.
            for (int index = count - 1; index >= 0; index--) {
                NavigationItem prevItem = previousTabs.get(index);
                NavigationHandler handler = prevItem.getNavigationHandler();
                if (handler != null && handler.getFragment() != null) {
                    if (index < carriedOverFlags.size() && !carriedOverFlags.get(index)) {
                        prevItem.setNavigationHandler(prevItem.getNavigationHandler().copy());
                    }
                }
            }

        }
    }

    /**
     * Gets the position of the given object.
     * <p/>
     * A more detailed explanation is available in the Android docs, but essentially this is the
     * code that determines whether dormant fragments shift or not when the underlying data set has
     * changed.  Returning POSITION_UNCHANGED allows dormant fragments to update faster.
     *
     * @param object object to get the position of
     * @return integer value indicating whether the position is unchanged or undetermined
     */
    @Override
    public int getItemPosition(Object object) {
        // Finds which old tab owned this fragment. A null object matches a tab whose handler or
        // fragment is null.
        int prevItemIndex = -1;

        boolean contains = false;
        if (previousTabs != null) {
            int count = previousTabs.size();
            for (int index = 0; index < count; index++) {
                NavigationHandler oldHandler = previousTabs.get(index).getNavigationHandler();
                Fragment oldFragment = oldHandler != null ? oldHandler.getFragment() : null;
                if (oldFragment == null ? object == null : oldFragment.equals(object)) {
                    prevItemIndex = index;
                    break;
                }
            }
        }
        if (prevItemIndex >= 0 && prevItemIndex < carriedOverFlags.size()) {
            if (carriedOverFlags.get(prevItemIndex)) {
                contains = true;
            }
        }

        // During setTabs, any fragment that was not carried over reports POSITION_NONE, so the
        // pager drops and recreates it. Carried-over fragments, and all calls outside setTabs, get
        // the default POSITION_UNCHANGED.
        return updatingTabs && !contains ? POSITION_NONE : super.getItemPosition(object);
    }


    /**
     * Destroys item position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // When a handler is pushed out of view, we always copy out a clone because we want to ensure
        // that only items that remain within view are still active.
        if (!updatingTabs) {
            if (!StringUtils2.hasItems(tabs))
                return;

            NavigationItem item = tabs.get(position);
            // A tab without a handler has nothing to copy.
            if (item.getNavigationHandler() != null) {
                item.setNavigationHandler(item.getNavigationHandler().copy());
            }
        }

        // Destroy the item
        super.destroyItem(container, position, object);
    }

    /**
     * Set the tabs.  Pass in null to remove all tabs.
     */
    public final void setTabs(List<? extends NavigationItem> tabs, int desiredPosition) {
        int handlerPosition;
        // Store the existing set of tabs so that we can try to carry over as many handlers
        // as possible to the new set of tabs
        List<? extends NavigationItem> currentTabs = this.tabs;
        // Both lists are copied, so later changes to the caller's list do not reach the adapter.
        this.previousTabs = currentTabs != null ? CollectionsKt.toList(currentTabs) : null;
        this.tabs = tabs != null ? CollectionsKt.toList(tabs) : null;
        // Subclass hook. At this point tabs holds the new list and previousTabs holds the old one.
        onTabsChanged();

        // Clamped against the new list, not the old one.
        handlerPosition = clampPosition(desiredPosition);
        // The flag must bracket notifyDataSetChanged, because getItemPosition and destroyItem run
        // inside it. Carry-over must happen before it so getItemPosition can read the flags.
        updatingTabs = true;
        carryOverHandlers();
        notifyDataSetChanged();
        updatingTabs = false;
        // The selection is applied only after the pages are rebuilt. The previously selected tab
        // is not deactivated here.
        setCurrentPosition(handlerPosition);
        previousTabs = null;
    }

    /**
     * Called from setTabs after the lists are swapped. It does nothing in this class.
     */
    public void onTabsChanged() {
    }


    /**
     * Total number of tabs, at most five.
     */
    @Override
    public int getCount() {
        // Example: 7 tabs give 5 pages, and null tabs give 0.
        int count;
        if (tabs != null) {
            count = Math.min(tabs.size(), 5);
        } else {
            count = 0;
        }
        return count;
    }


    /**
     * Get the fragment at the given position.
     */
    @Override
    public Fragment getItem(int position) {
        // A placeholder fragment is returned when there are no tabs or the tab has no handler.
        if (tabs == null) {
            return new ErrorFragment();
        }
        Log.d("FragmentTabAdapter", "getItem(" + position + ")");

        NavigationHandler navigationHandler = tabs.get(position).getNavigationHandler();

        if (navigationHandler != null) {
            HandlerFragment fragment = navigationHandler.getFragment();
            return fragment;
        } else {
            return new ErrorFragment();
        }
    }

    /**
     * Destroys the handlers in both the current and previous lists, then drops both lists.
     */
    public void destroyHandlers() {
        if (tabs != null) {
            for (NavigationItem item : tabs) {
                NavigationHandler handler = item.getNavigationHandler();
                if (handler != null) {
                    handler.destroy();
                }
            }
        }

        if (previousTabs != null) {
            for (NavigationItem item : previousTabs) {
                NavigationHandler handler = item.getNavigationHandler();
                if (handler != null) {
                    handler.destroy();
                }
            }
        }

        tabs = null;
        previousTabs = null;
    }

    /**
     * Loads the tab's data before telling its fragment it is active. Requires non-null tabs and a
     * valid position.
     */
    public void activateTab(int position) {
        NavigationHandler handler = tabs.get(position).getNavigationHandler();
        if (handler != null) {
            handler.loadData();
        }
        Fragment f = getItem(position);
        if (f instanceof HandlerFragment) {
            ((HandlerFragment) f).onTabActive(true);
        }
    }

    public final NavigationItem getSelectedTab() {
        return selectedPosition >= 0 && tabs != null && selectedPosition < tabs.size() ? tabs.get(selectedPosition) : null;
    }

    public final void selectTab(int idx) {
        // The old tab is deactivated only when the selection changes. Reselecting the same tab
        // just activates it again.
        if (selectedPosition >= 0 && selectedPosition != idx) {
            deactivateTab(selectedPosition);
        }
        setCurrentPosition(idx);
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final List<NavigationItem> getTabs() {
        return (List<NavigationItem>) tabs;
    }
}
