/*
 * Drives a bottom navigation bar and a swipe-disabled view pager from the tab list kept by
 * FragmentTabAdapter. When the tabs change and the bottom bar is enabled, the menu is first
 * resized to the tab count, capped at five, and then each item gets a title and an icon. Icons
 * come from a remote image set through Glide or from a bundled drawable. Selecting a menu item
 * selects the tab at that item's id, and activating a tab moves the pager and updates the title
 * before the base class loads the tab's data.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.util.glide.ImageLoader;
import com.lanmetra.widgets.ViewPagerWithSwipeDisabled;

import java.lang.ref.WeakReference;
import java.util.List;

public final class BottomNavTabAdapter extends FragmentTabAdapter implements BottomNavigationView.OnNavigationItemSelectedListener {

    private final BottomNavigationView bottomTabBar;
    /**
     * Pixel size of a tab icon, read once from bottom_tab_icon_size, and requested as both width
     * and height when picking an image URL.
     */
    private static final int iconSize;
    private final ViewPagerWithSwipeDisabled viewPager;
    /**
     * Held weakly so the adapter does not keep the activity alive, so each use must cope with a
     * null result.
     */
    private WeakReference<MainActivity> hostActivityRef;

    /**
     * Resolves a drawable named "icon_tabbar_" plus the icon name in the app package; for example,
     * "home" looks up icon_tabbar_home. A null or unknown name, for which getIdentifier returns 0,
     * falls back to icon_tabbar_blank, and null is returned only when the activity is gone.
     */
    private final Drawable loadIconDrawable(String icon) {
        MainActivity act = this.hostActivityRef.get();
        if (act == null) {
            return null;
        } else {
            int iconId = 0;
            if (icon != null) {
                iconId = act.getResources().getIdentifier("icon_tabbar_" + icon, "drawable", act.getPackageName());
            }

            if (iconId == 0) {
                iconId = R.drawable.icon_tabbar_blank;
            }

            return AppCompatResources.getDrawable(act, iconId);
        }
    }

    /**
     * Makes the menu item count match the tab count. For surplus items, ids are removed counting
     * down from size - 1: with 5 items and 3 tabs, extraTabs is 2 and ids 4 and then 3 are
     * removed. Missing items are appended with an id and order equal to their position and a blank
     * icon.
     */
    private final void resizeMenu() {
        if (this.viewPager != null && this.bottomTabBar != null && this.getTabs() != null) {
            Menu menu = this.bottomTabBar.getMenu();
            int menuSize = menu.size();
            List<NavigationItem> tabs = this.getTabs();

            int tabCount = tabs.size();
            int extraTabs = menuSize - tabCount;
            int itemId;
            int lastItemId;
            if (extraTabs > 0) {
                itemId = menu.size() - 1;
                lastItemId = itemId - extraTabs + 1;
                if (itemId >= lastItemId) {
                    while (true) {
                        menu.removeItem(itemId);
                        if (itemId == lastItemId) {
                            return;
                        }
                        itemId--;
                    }
                }
            } else if (extraTabs < 0) {
                menuSize = menu.size();
                // The target is the current size plus the shortfall; for example, 2 items and 4
                // tabs give extraTabs -2 and a target of 4, so ids 2 and 3 are added.
                int targetSize = extraTabs * -1 + menuSize;

                // The bottom bar holds at most five items
                for (int id = menuSize; id < targetSize && menuSize < 5; ++id) {
                    menu.add(0, id, id, "").setIcon(R.drawable.icon_tabbar_blank);
                    ++menuSize;
                }
            }

            return;
        }
    }

    /**
     * Fills menu items by index in tab order, so resizeMenu must run first to make enough items
     * exist. With a remote URL, Glide shows the blank placeholder until MenuIconTarget sets the
     * loaded icon; otherwise the tab's named bundled icon is used.
     */
    private final void populateTabs() {
        if (this.viewPager != null && this.bottomTabBar != null && this.getTabs() != null) {
            int i = 0;
            List<NavigationItem> tabs = this.getTabs();

            for (NavigationItem tab : tabs) {
                // Tabs past the fifth get no menu item, matching the five-page cap in getCount.
                if (i >= 5) {
                    break;
                }

                Menu menu = this.bottomTabBar.getMenu();
                MenuItem item = menu.getItem(i);
                item.setTitle(tab.getName());
                ImageSet imageSet = tab.images;
                String iconUrl = null;
                if (imageSet != null) {
                    // Asks the image set for the URL that best fits a square of iconSize pixels.
                    iconUrl = imageSet.getOptimalUrlString(iconSize, iconSize, null);
                }

                if (iconUrl != null && this.hostActivityRef.get() != null) {
                    ImageLoader.Companion imageLoader = ImageLoader.Companion;
                    GlideRequestManager requestManager = GlideKt.with((FragmentActivity) this.hostActivityRef.get());
                    imageLoader.load(iconUrl, requestManager).placeholder(R.drawable.icon_tabbar_blank).into(new MenuIconTarget(item));
                } else {
                    item.setIcon(this.loadIconDrawable(tab.icon));
                }

                ++i;
            }
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        if (this.getTabs() == null) {
            return false;
        } else {
            this.selectTab(menuItem.getItemId());
            return true;
        }
    }

    @Override
    public void activateTab(int position) {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(position);
        }

        if (ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar) {
            BaseActivity act = this.hostActivityRef.get();
            if (act != null) {
                NavigationItem tab = this.getTabs().get(position);
                act.setTitleText(tab.getName());
            }
        }

        NavigationHandler handler = this.getTabs().get(position).getNavigationHandler();
        if (handler != null) {
            BaseActivity actionbar = this.hostActivityRef.get();
            if (actionbar != null) {
                actionbar.setTitleClickable(handler.supportsActionItem(R.id.actionbar_title));
            }
        }

        super.activateTab(position);
    }

    @Override
    public void onTabsChanged() {
        super.onTabsChanged();
        if (this.getTabs() != null && ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar) {
            this.resizeMenu();
            this.populateTabs();
        }

    }

    public final BottomNavigationView getBottomTabBar() {
        return this.bottomTabBar;
    }

    static {
        // Runs when the class loads, so the application context must already be available.
        Context context = TheChurchApp.getAppContext();
        iconSize = (int) context.getResources().getDimension(R.dimen.bottom_tab_icon_size);
    }

    /**
     * Registers itself as the selection listener and the pager adapter. An offscreen limit of 4
     * keeps all other pages of a five-tab bar alive, so switching tabs does not recreate their
     * fragments.
     */
    public BottomNavTabAdapter(MainActivity hostActivity, View contentView) {
        super(hostActivity.getSupportFragmentManager());
        this.bottomTabBar = (BottomNavigationView) contentView.findViewById(R.id.bottom_tabbar);
        this.viewPager = (ViewPagerWithSwipeDisabled) contentView.findViewById(R.id.viewPager);
        this.hostActivityRef = new WeakReference<>(hostActivity);
        if (this.bottomTabBar != null) {
            this.bottomTabBar.setOnNavigationItemSelectedListener(this);
        }

        MainActivity activity = this.hostActivityRef.get();
        if (activity != null) {
            activity.showBottomBar();
        }

        if (this.viewPager != null) {
            this.viewPager.setOffscreenPageLimit(4);
        }

        if (this.viewPager != null) {
            this.viewPager.setAdapter(this);
        }

    }
}
