/*
 * Main screen: shows a splash or loading view while AppFeedManager loads an app instance by key,
 * then builds the tabbed content from that instance's structure. Load callbacks drive everything:
 * onAppInstanceLoaded and onAppLoadError both end in initializeContent, which sets the prepared
 * root view, the toolbar and the bottom tabs. It then dispatches handlers queued in
 * TheChurchApp.pendingSapHandlers. A queued AppHandler instead starts loading another app before
 * any content is shown. The structure is retained across configuration changes and the selected
 * tab index is saved in the instance state.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.LoadingState;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.thechurchapp.handlers.common.NavigationItemStates;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.AnalyticsTracker;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.GeofenceReceiverRegistry;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.ThemeApplier;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.cast.CastUtil;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;
import com.lanmetra.util.trigger.TriggerKey;
import com.lanmetra.widgets.FadingTextView;
import com.lanmetra.widgets.appMenu.AppMenuController;

import java.net.URL;
import java.util.ArrayList;

public class MainActivity extends BaseActivity implements AppLoadListener {
    /**
     * Retained through configuration changes and also returned as this activity's navigation
     * handler.
     */
    private ApplicationStructure structure = null;
    /**
     * Inflated in onCreate but set as the content only in initializeContent, so the splash stays
     * visible until then.
     */
    private View rootView = null;
    BottomNavTabAdapter navigationAdapter = null;

    /**
     * Once true, showLoadingView does nothing.
     */
    public boolean contentInitialized = false;
    /**
     * Restored from saved state in onCreate and passed to setTabs, so the tab shown before
     * recreation is selected again.
     */
    private int selectedIndex = 0;

    private void initializeContent() {
        Log.i("MainActivity", "initializeContent()");
        structure = ApplicationInstance.getCurrentInstance().getStructure();

        ApplicationInstance.removeSavedAppStack();

        // Runs after the saved app stack is removed, so a dead activity still clears it.
        if (!isActivityAlive())
            return;

        if (!ActivityUtils.isOrientationUnlocked())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        AppHandler pendingSappHandler = null;

        // Only the first queued AppHandler is taken; the loop breaks right after removing it, so
        // the list is not changed while iteration continues.
        for (FeedHandler handler : TheChurchApp.pendingSapHandlers) {
            if (handler instanceof  AppHandler) {
                pendingSappHandler = (AppHandler)handler;
                TheChurchApp.pendingSapHandlers.remove(handler);
                break;
            }
        }

        // An AppHandler means another app must load first; content is not built now and
        // initializeContent runs again from the load callback. An empty key just returns.
        if (pendingSappHandler != null) {
            if (StringUtils2.isNotEmpty(pendingSappHandler.appKey))
                loadApp(pendingSappHandler.appKey);
            return;
        }

        setContentView(rootView);

        boolean hasBottomBar = ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar;
        View bottomBar = rootView.findViewById(R.id.bottom_tabbar);
        ViewUtils.setVisible(bottomBar, hasBottomBar);
        setupToolbar();
        showBottomBar();

        navigationAdapter.setTabs(structure != null ? structure.navigationItems : null, selectedIndex);

        // Pending handlers are dispatched once the tabs exist, so one that matches a tab selects it.
        removeAllHandlers();

        CastUtil.initialize();

        contentInitialized = true;
    }

    private void logDebugMode() {
        //Logging that we are in debug mode
        String debugModeDetectedMessage = "Debug mode is ON";
        DimensUtils.log(debugModeDetectedMessage);
    }

    /**
     * Saves the current app stack, then opens SubAppMainActivity for sub-apps and MainActivity
     * otherwise, passing the key as the "appKey" extra.
     */
    public static void startMainActivity(String appKey, Context context, int flags) {
        ApplicationInstance.saveStack();

        ApplicationInstance instance = ApplicationInstance.getInstance(appKey);

        Class<?> activityClass;
        if (instance.getIsSubApp())
            activityClass = SubAppMainActivity.class;
        else
            activityClass = MainActivity.class;

        Intent intent = new Intent(context, activityClass);
        intent.addFlags(flags);
        intent.putExtra("appKey", appKey);
        context.startActivity(intent);

        // Disabling the transition is only possible when the context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean shouldShowActionBar() {
        return super.shouldShowActionBar() && ApplicationInstance.getCurrentInstance().displayOptions.showTopBar;
    }

    @Override
    public void showBottomBar() {
        // Nothing is themed until a view with the drawer-layout id is part of the current content.
        if (findViewById(R.id.main_drawer_layout) == null)
            return;

        ThemeApplier.Builder builder = new ThemeApplier.Builder(this);
        builder.setPaletteName("bottomBar");
        builder.setGravity(Gravity.BOTTOM);
        builder.setTarget(navigationAdapter.getBottomTabBar());
        builder.apply();
    }

    public void removeAllHandlers() {
        // Each handler is removed before it is dispatched, and the list is read again every pass,
        // so handlers queued during dispatch are handled too.
        while (TheChurchApp.pendingSapHandlers.size() > 0) {
            FeedHandler handler = TheChurchApp.pendingSapHandlers.get(0);
            TheChurchApp.pendingSapHandlers.remove(handler);
            selectHandler(handler);
        }
    }

    public void showLoadingView() {
        if (contentInitialized) return;

        View loadingView = findViewById(R.id.loading_image_view);

        // The current layout is recognised by whether the loading image view exists. Sub-apps
        // target the app loading view, others the splash, and the content is replaced only when
        // the two differ. Example: a sub-app loading while the splash shows gives current splash
        // and target loading view, so it swaps.
        int currentView = loadingView != null ? R.layout.app_loading_view : R.layout.splash;
        int targetView = ApplicationInstance.getCurrentInstance().getIsSubApp() ? R.layout.app_loading_view : R.layout.splash;
        boolean isTransitioning = currentView != targetView;

        if (isTransitioning)
            DataBindingUtil.setContentView(this, targetView);

        // The splash gets no theming or loading content.
        if (targetView == R.layout.splash)
            return;

        ThemeApplier.Builder builder = new ThemeApplier.Builder(MainActivity.this);
        builder.setPrimaryColor(Color.WHITE);
        builder.setPrimaryAccentColor(Color.BLACK);
        builder.setGravity(Gravity.TOP);
        builder.apply();

        ThemeApplier.Builder bottomBuilder = new ThemeApplier.Builder(MainActivity.this);
        bottomBuilder.setPrimaryColor(Color.WHITE);
        bottomBuilder.setPrimaryAccentColor(Color.BLACK);
        bottomBuilder.setGravity(Gravity.BOTTOM);
        bottomBuilder.apply();

        NavigationItem loadingNavitationItem = null;

        NavigationItemStates states = ApplicationInstance.getCurrentInstance().states;
        if (states != null)
            loadingNavitationItem = ApplicationInstance.getCurrentInstance().states.getNavigationItemForState(LoadingState.LOADING);

        ImageView imageView = findViewById(R.id.loading_image_view);

        if (imageView != null) {
            // The loading icon is requested as a square of the dimension size in "icon_circle"
            // form; with no URL the image view is left as is.
            int imageSize = getResources().getDimensionPixelSize(R.dimen.app_loading_view_image_size);
            URL imageUrl = null;
            if (loadingNavitationItem != null && loadingNavitationItem.images != null)
                imageUrl = loadingNavitationItem.images.getOptimalUrl(imageSize, imageSize, "icon_circle");

            if (imageUrl != null)
                ImageLoader.load(imageUrl.toString(), GlideKt.with(this))
                        .listener(new LoadingImageListener(this))
                        .into(imageView);
        }

        TextView textView = findViewById(R.id.loading_text_view);
        if (textView != null) {
            String loadingText = null;
            if (loadingNavitationItem != null)
                loadingText = loadingNavitationItem.title;

            ViewUtils.setText(textView, loadingText, true);
        }

        Button cancelButton = findViewById(R.id.loading_cancel_button);
        if (cancelButton != null)
            cancelButton.setOnClickListener(new RestoreStackClickListener(this));
    }

    @Override
    protected View.OnClickListener createTitleClickListener(FadingTextView item) {
        return new ActionItemClickListener(this, this);
    }

    public void selectHandler(FeedHandler sappHandler) {
        if (sappHandler == null || !(sappHandler instanceof NavigationHandler))
            return;

        NavigationHandler handler = (NavigationHandler)sappHandler;

        // Stays -1 when there is no structure or no navigation item whose handler equals this one.
        int index = -1;
        if (structure != null && structure.navigationItems != null) {
            for (int i = 0; i < structure.navigationItems.size(); i++) {
                if (handler.equals(structure.navigationItems.get(i).getNavigationHandler())) {
                    index = i;
                    break;
                }
            }
        }

        // A matching tab is selected; the bottom bar item is also selected, using the index as its
        // id, but only when the bottom bar is shown.
        if (index >= 0) {
            if (navigationAdapter != null) {
                if (ApplicationInstance.getCurrentInstance().displayOptions.showBottomBar)
                    navigationAdapter.getBottomTabBar().setSelectedItemId(index);

                navigationAdapter.selectTab(index);
            }
        } else {
            // Stamps the current time under "sapTimestamp", the same key FragmentHostActivity
            // reads to decide whether a relaunch is stale, then opens the handler or shows the
            // unavailable-content error.
            handler.setExtra("sapTimestamp", String.valueOf(System.currentTimeMillis()));
            NavigationHandler.navigateOrShowError(handler, this, R.string.error_content_is_unavailable, 0);
        }
    }

    @Override
    public void onAppInstanceLoaded(@NonNull ApplicationInstance instance) {
        // Loads of an instance other than the current one are ignored.
        if (instance != ApplicationInstance.getCurrentInstance())
            return;

        initializeContent();
    }

    @Override
    public void onAppLoadError(@NonNull ApplicationInstance instance, @NonNull AppLoadContext context, Exception error) {
        Log.e("MainActivity", "App Key Resolver Error: " + (error != null ? error.toString() : "unknown"));

        if (!isActivityAlive())
            return;

        if (instance != ApplicationInstance.getCurrentInstance())
            return;

        //We only want to show an error view if we have nothing to show
        switch (context) {
            case Setup:
                //if we have no constants, then we absolutely cannot continue
                if (StringUtils2.hasItems(instance.getConstants()))
                    return;
                break;
            case Structure:
                //if we have no structure items, then we absolutely cannot continue
                if (instance.getStructure() != null && instance.getStructure().hasContent())
                    return;
                break;
        }

        //Show the main view even though loading failed
        initializeContent();

        //Make up some nav items to show
        ArrayList<NavigationItem> mockStructureItems = new ArrayList<NavigationItem>();
        for (int i = 0; i < 4; i++) {
            NavigationItem tempItem = new NavigationItem();
            NavigationHandler tempHandler = NavigationHandler.CreateHandler("list", (String) null);
            tempItem.setNavigationHandler(tempHandler);
            mockStructureItems.add(tempItem);
        }

        showBottomBar();
        navigationAdapter.setTabs(mockStructureItems, selectedIndex);
    }

    @Override
    public void onAppInstanceChanged(@NonNull ApplicationInstance instance) {
        // Marks the instance's app menu as current before the drawer reloads.
        instance.appMenuCurrent = true;
        if (drawerMenu != null)
            drawerMenu.reload();
    }

    public void loadApp(String appKey) {
        AppFeedManager.getInstance().initApp(appKey,this);
    }

    public void handleAppInstance(ApplicationInstance instance) {
        if (instance == null)
            return;

        // An instance with content is shown directly after each tab handler's fragment is reset.
        // Otherwise it is loaded by key, and initializeContent runs from the load callback.
        if (instance.getStructure() != null && instance.getStructure().hasContent()) {
            structure = instance.getStructure();
            for (NavigationItem item : structure.navigationItems) {
                NavigationHandler handler = item.getNavigationHandler();

                if (handler != null)
                    handler.resetFragment();
            }
            initializeContent();
        } else {
            loadApp(instance.appKey);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return structure;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("MainActivity", "starting onCreate()");

        super.onCreate(savedInstanceState);

        contentInitialized = false;

        // Refresh SessionId
        TheChurchApp.refreshSessionId();
        // Overriding the Activity Transitions
        overridePendingTransition(0, 0);

        getWindow().setFormat(PixelFormat.RGBA_8888);

        // The splash is set only on a fresh start; on recreation the previously selected tab index
        // is read instead.
        if (savedInstanceState == null)
            DataBindingUtil.setContentView(this, R.layout.splash);
        else
            selectedIndex = savedInstanceState.getInt("selected_index");

        PlaylistLibrary.checkAndMigrateMediaDownloads(this);

        DimensUtils.init(this);

        rootView = ViewUtils.inflate(R.layout.main_activity, null, this);
        navigationAdapter = new BottomNavTabAdapter(this, rootView);

        structure = (ApplicationStructure)getLastCustomNonConfigurationInstance();

        // A retained structure with content skips loading. It returns early, so analytics
        // properties, geofence registration and the final log are skipped on that path.
        if (structure != null && structure.hasContent()) {
            initializeContent();
            return;
        } else {
            if (!ActivityUtils.isOrientationUnlocked())
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

            String appKey = getIntent().getStringExtra("appKey");

            // The fixed key is used only when the intent gives none and AppFeedManager has no key
            // override.
            if (appKey == null && !AppFeedManager.hasAppKeyOverride())
                appKey = "YOUR_APP_KEY";

            loadApp(appKey);

            // Setting up User Analytics
            AnalyticsTracker.INSTANCE.setUserProperties();

            //Register BroadCast for Geofence
            GeofenceReceiverRegistry.INSTANCE.registerReceiver();
        }

        Log.i("MainActivity", "finishing onCreate()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Handlers survive configuration changes with the retained structure, so they are
        // destroyed only on a real finish.
        if (!isChangingConfigurations() && navigationAdapter != null) {
            navigationAdapter.destroyHandlers();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first; otherwise, when an action bar exists, the current
        // tab's fragment may consume it, and anything unhandled goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isDrawerOpen()) {
                closeDrawer();

                return true;
            } else if (getSupportActionBar() != null) {
                if (navigationAdapter != null) {
                    int currentIndex = navigationAdapter.getSelectedPosition();

                    Fragment currentFragment = navigationAdapter.getItem(currentIndex);
                    if (currentFragment != null && currentFragment instanceof HandlerFragment) {
                        boolean handled = ((HandlerFragment) currentFragment).onBackKeyPressed();
                        if (handled)
                            return true;
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the fragment of the selected tab.
        if (navigationAdapter != null) {
            int currentIndex = navigationAdapter.getSelectedPosition();
            Fragment fragment = navigationAdapter.getItem(currentIndex);

            if (fragment != null && fragment instanceof HandlerFragment)
                ((HandlerFragment) fragment).handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // The app menu controller is notified before the base resume runs.
        AppMenuController.onActivityResumed();
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read from the adapter at save time so the current tab, not the one restored at start, is
        // saved.
        selectedIndex = navigationAdapter != null ? navigationAdapter.getSelectedPosition() : 0;
        outState.putInt("selected_index", selectedIndex);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs once per fresh launch: logs debug mode, counts the launch and clears the flag so
        // later starts skip it.
        if (TheChurchApp.isFreshLaunch()) {
            logDebugMode();
            TheChurchApp.incrementLaunchCount();
            TheChurchApp.clearFreshLaunch();
        }
    }

    @Override
    public NavigationHandler getNavigationHandler() {
        return structure;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        if (shouldShowActionBar()) {
            ActionBar ab = getSupportActionBar();

            if (ab != null) {
                // The side-menu trigger is pointed at the app menu button only when a drawer with
                // a toggle exists.
                if (drawerMenu != null && drawerMenu.getDrawerToggle() != null)
                    ApplicationInstance.getCurrentInstance().getTriggerManager().selectTarget(TriggerKey.SIDEMENU, R.id.app_menu_button);
            }
        }
    }
}
