/*
 * Shared base for screens with a toolbar, an optional navigation drawer and themed top and bottom
 * bars. Both setContentView overrides call setupToolbar, which does nothing unless the layout has
 * main_drawer_layout. When that layout is present, setupToolbar installs the toolbar, creates the
 * AppMenuController once, locks or unlocks the drawer and themes the top bar. The drawerMenu field
 * is shared by the header, title, options and lifecycle methods, and each one null-checks it
 * because layouts without a drawer never create it. Subclasses change behaviour through hooks such
 * as shouldShowActionBar, shouldUseDrawer, showTopBar, getNavigationHandler and
 * createTitleClickListener.
 */
package com.lanmetra.thechurchapp;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.ThemeApplier;
import com.lanmetra.util.TopBarHost;
import com.lanmetra.widgets.FadingTextView;
import com.lanmetra.widgets.appMenu.AppMenuController;

public class BaseActivity extends AppCompatActivity implements TopBarHost {
    /**
     * Null until setupToolbar creates it, and set back to null in onDestroy.
     */
    protected AppMenuController drawerMenu = null;
    /**
     * Filled by setupTitle from createTitleClickListener; this class returns null there, so the
     * title gets no action unless a subclass supplies one.
     */
    protected View.OnClickListener titleClickListener = null;

    public boolean shouldShowActionBar() {
        boolean shouldShow = true;
        if (this.getIntent() != null) {
            // Any value of this extra hides the action bar, even an empty string; only an absent
            // extra keeps it shown.
            String extra = this.getIntent().getStringExtra("suppress_actionbar");
            if (extra != null) {
                shouldShow = false;
            }
        }
        return shouldShow;
    }

    public void showBottomBar() {
        ThemeApplier.Builder builder = new ThemeApplier.Builder(this);
        builder.setPaletteName("bottomBar");
        builder.setGravity(Gravity.BOTTOM);
        builder.apply();
    }

    /**
     * Hook called from setupTitle with the title view, which may be null; setTitleClickable
     * attaches the result.
     */
    protected View.OnClickListener createTitleClickListener(final FadingTextView title) {
        return null;
    }

    @Override
    public void setHeaderContent(DrawerArrowDrawable drawable) {
        if (drawerMenu != null && drawerMenu.getDrawerToggle() != null) {
            drawerMenu.getDrawerToggle().setDrawerArrowDrawable(drawable);
        }
    }

    @Override
    public void setHeaderIcon(Drawable icon) {
        if (drawerMenu != null && drawerMenu.getDrawerToggle() != null) {
            drawerMenu.getDrawerToggle().setHomeAsUpIndicator(icon);
        }
    }

    @Override
    public void setTitleText(String text) {
        FadingTextView titleTextView = (FadingTextView) findViewById(R.id.actionbar_title);
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setTitleClickable(boolean clickable) {
        FadingTextView titleTextView = (FadingTextView) findViewById(R.id.actionbar_title);
        if (titleTextView != null) {
            titleTextView.setClickable(clickable);
            // This runs after setClickable. Android's setOnClickListener turns clickable on for a
            // non-null listener, so passing null when clickable is false keeps the title
            // unclickable.
            titleTextView.setOnClickListener(clickable ? titleClickListener : null);
        }
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        // Themes the action-mode bar with the same topBar palette as the toolbar, so the two look
        // alike.
        ActionMode result = super.startSupportActionMode(callback);
        ThemeApplier.Builder builder = new ThemeApplier.Builder(this);
        builder.setPaletteName("topBar");
        builder.setGravity(Gravity.TOP);
        builder.setTarget(result);
        builder.apply();

        return result;
    }

    /**
     * Sets up the top bar.
     *
     * @param actionBar The action bar.
     */
    public void setupTopBar(Toolbar actionBar) {
        if (showTopBar()) {
            ThemeApplier.Builder builder = new ThemeApplier.Builder(this);
            builder.setPaletteName("topBar");
            builder.setGravity(Gravity.TOP);
            builder.setTarget(actionBar);
            builder.apply();
        } else {
            // With the top bar hidden, the theme is applied with a transparent primary colour and
            // a white accent, and no target view.
            ThemeApplier.Builder builder = new ThemeApplier.Builder(this);
            builder.setPrimaryColor(Color.TRANSPARENT);
            builder.setPrimaryAccentColor(Color.WHITE);
            builder.setGravity(Gravity.TOP);
            builder.apply();
        }
    }

    /**
     * Shows or hides the whole support action bar, not only its home button.
     */
    public void setHomeButtonEnabled(boolean enabled) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (enabled) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public DrawerArrowDrawable getHeaderContent() {
        DrawerArrowDrawable result = null;
        if (drawerMenu != null && drawerMenu.getDrawerToggle() != null) {
            result = drawerMenu.getDrawerToggle().getDrawerArrowDrawable();
        }
        return result;
    }

    public void setToolbarElevation(boolean elevationEnabled) {
        View mainToolbar = findViewById(R.id.main_toolbar);
        if (mainToolbar != null) {
            // Elevation is the toolbar_elevation dimension when enabled and zero otherwise.
            ViewCompat.setElevation(mainToolbar, elevationEnabled ? TheChurchApp.getAppContext().getResources().getDimension(R.dimen.toolbar_elevation) : 0);
        }
    }

    @Override
    public Drawable getHeaderIcon() {
        Drawable result = null;
        // Reads AppCompat's own drawer-toggle delegate, not drawerMenu, so it can return an icon
        // even when no drawer exists.
        ActionBarDrawerToggle.Delegate drawerToggle = getDrawerToggleDelegate();
        if (drawerToggle != null) {
            result = drawerToggle.getThemeUpIndicator();
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onContextResumed is also called from onStart and onResume, so the current context is
        // refreshed at each of these steps.
        TheChurchApp.onContextResumed(this);
        showBottomBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (drawerMenu != null) {
            drawerMenu.destroy();
        }
        // destroy is called first, then the field is cleared, so later null checks treat the
        // drawer as gone.
        drawerMenu = null;
        // resetState runs only when the activity is really finishing, not when it is recreated
        // after a configuration change.
        if (isFinishing()) {
            TheChurchApp.resetState();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Records the click with Heap analytics before any handling, so consumed items are counted
        // too.
        HeapInternal.captureClick(this, item);
        //first let the drawer menu handle the item if there is one
        if (drawerMenu != null && drawerMenu.getDrawerToggle() != null && drawerMenu.getDrawerToggle().onOptionsItemSelected(item)) {
            return true;
        }

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home closes an open drawer first; only with the drawer closed does it finish the
            // screen.
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                finish();
            }
            return true;
        } else if (itemId == R.id.menuitem_search) {
            DimensUtils.openSearch();
            return true;
        } else if (itemId == R.id.nowPlayingButton) {
            PlaybackManager.getInstance().openPlaylist(this);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // On finish, this screen's handler is removed from the drawer history.
        // getNavigationHandler returns null in this class, so nothing is removed unless a subclass
        // overrides it.
        if (isFinishing()) {
            if (drawerMenu != null && getNavigationHandler() != null) {
                drawerMenu.removeFromHistory(getNavigationHandler());
            }
        }
        TheChurchApp.onAppStopped();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Styles the menu and returns true so it is always shown.
        DimensUtils.styleMenu(menu, this);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        TheChurchApp.onContextResumed(this);
        TheChurchApp.resumePendingPermission(this);
        if (drawerMenu != null) {
            // The cast requires any overriding getNavigationHandler to return a FeedHandler or
            // null.
            drawerMenu.selectHandler((FeedHandler) getNavigationHandler());
        }
    }

    @Override
    protected void onStart() {
        // Called before super.onStart, unlike onCreate and onResume, which call it after super.
        TheChurchApp.onContextResumed(this);
        super.onStart();
    }

    /**
     * Closes the drawer.
     */
    public void closeDrawer() {
        if (drawerMenu != null && drawerMenu.isDrawerOpen()) {
            drawerMenu.closeDrawer();
        }
    }

    /**
     * Gets the drawer menu.
     *
     * @return The drawer menu.
     */
    public AppMenuController getDrawerMenu() {
        return drawerMenu;
    }

    public NavigationHandler getNavigationHandler() {
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    /**
     * Determines if the activity is alive (ie, not finishing or destroyed).
     *
     * @return True if alive, false otherwise.
     */
    public boolean isActivityAlive() {
        // Alive means neither finishing nor destroyed, so an activity being torn down is treated
        // as dead.
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Determines if the drawer is open.
     *
     * @return True if open, false otherwise.
     */
    public boolean isDrawerOpen() {
        return drawerMenu != null && drawerMenu.isDrawerOpen();
    }

    /**
     * Determines if the {@link AppMenuController}/drawer should be used.  This is used to lock the drawer in certain
     * cases.
     *
     * @return True if the drawer should be unlocked, false otherwise.
     */
    protected boolean shouldUseDrawer() {
        return true;
    }

    /**
     * Only reloads the drawer menu's contents; it neither opens nor closes the drawer.
     */
    public void toggleDrawer() {
        if (drawerMenu != null) {
            drawerMenu.reload();
        }
    }

    /**
     * Sets up the toolbar.
     */
    protected void setupToolbar() {
        View drawerLayout = this.findViewById(R.id.main_drawer_layout);
        //don't do anything if there's no drawer layout
        if (drawerLayout == null) {
            // Screens without a drawer layout keep their default action bar and get no drawer or
            // toolbar theming from here.
            return;
        }

        Toolbar actionBar = (Toolbar) findViewById(R.id.main_toolbar);
        setSupportActionBar(actionBar);
        setupTitle();

        // The controller is created only once, so a later setContentView reuses it. When one
        // already exists and the drawer is wanted, neither branch runs and the lock state stays as
        // it was.
        if (shouldUseDrawer() && drawerMenu == null) {
            drawerMenu = new AppMenuController(this);
            AppMenuController.setDrawerLocked(this, false);
        } else if (!shouldUseDrawer()) {
            AppMenuController.setDrawerLocked(this, true);
        }

        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            // Example: an intent carrying suppress_actionbar hides the bar, applies the "theme"
            // palette instead of "topBar", and turns off the up arrow.
            boolean showActionBar = shouldShowActionBar();
            setHomeButtonEnabled(showActionBar);

            if (showActionBar) {
                // The up arrow and the menu-button tag are set only when a drawer toggle exists to
                // handle them.
                if (drawerMenu != null && drawerMenu.getDrawerToggle() != null) {
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                    drawerMenu.tagMenuButton(actionBar);
                }
                setupTopBar(actionBar);
            } else {
                ThemeApplier.Builder builder = new ThemeApplier.Builder(this);
                builder.setPaletteName("theme");
                builder.setGravity(Gravity.TOP);
                builder.apply();
                supportActionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    protected void setupTitle() {
        FadingTextView titleTextView = (FadingTextView) findViewById(R.id.actionbar_title);
        if (titleTextView != null) {
            // The title starts unclickable; setTitleClickable turns it on later with
            // titleClickListener.
            titleTextView.setClickable(false);
        }
        titleClickListener = createTitleClickListener(titleTextView);
    }

    /**
     * @return True if the TopBar should be shown, false otherwise
     */
    protected boolean showTopBar() {
        // Hook read by setupTopBar; returning false gives a transparent top bar.
        return true;
    }
}
