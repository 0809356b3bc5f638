package com.lanmetra.thechurchapp.handlers.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ViewAnimator;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.lanmetra.thechurchapp.BaseActivity;
import com.lanmetra.thechurchapp.ErrorFragment;
import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.dataObjects.ColorPalette;
import com.lanmetra.thechurchapp.dataObjects.DisplayOptions;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.DeviceUtils;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.ThemeApplier;
import com.lanmetra.util.cast.CastUtil;

/**
 * Screen of a NavigationHandler. The view is a ViewAnimator with three states: loading (0), the
 * content inflated from getLayoutResourceId() (1) and the error view (2), under an optional
 * connection bar shown while the device is offline. The handler reports back: a parsed feed calls
 * initializeContent(), a failed one showError(reason).
 */
public class HandlerFragment extends Fragment {

    public static final int VIEW_STATE_LOADING = 0;
    public static final int VIEW_STATE_CONTENT = 1;
    public static final int VIEW_STATE_ERROR = 2;

    public NavigationHandler handler;
    /** Root of the fragment's view. */
    public View viewPort;
    /** The inflated getLayoutResourceId() layout. */
    public View contentRootView;
    /** The error layout currently shown in the error state, if any. */
    public View errorView;
    public ViewAnimator viewStates;
    public int currentViewState = VIEW_STATE_CONTENT;
    /** Whether addMenuItems offers the cast button. */
    public boolean castIconEnabled = true;

    private int errorLayoutResourceId;
    /** A failure reported before the view existed (e.g. InboxHandler's DISABLED); shown on creation. */
    private FeedHandler.FailureReason pendingFailureReason;
    private ViewDataBinding connectionBar;
    private ConnectionBarCallback connectionBarCallback;
    private String title;
    private boolean tabActive;
    private boolean viewNeedsContent;
    /** The content was shown since the view was made (a form built with its view, which has no feed to load). */
    private boolean contentShown;

    public HandlerFragment() {
    }

    @SuppressLint("ValidFragment")
    public HandlerFragment(NavigationHandler handler) {
        this.handler = handler;
    }

    /////////////////////////////////////////////////////////////////////////////
    // what subclasses describe
    /////////////////////////////////////////////////////////////////////////////

    /** Layout of the content state; 0 for none. */
    public int getLayoutResourceId() {
        return 0;
    }

    /** Background drawable or colour resource; 0 or less for none. */
    public int getBackgroundResourceId() {
        return 0;
    }

    /** Background colour ("#RRGGBB"); it wins over getBackgroundResourceId() when valid. */
    public String getBackgroundColorHex() {
        return null;
    }

    protected int getErrorLayoutResourceId(FeedHandler.FailureReason failureReason) {
        return R.layout.error;
    }

    public int getSupportedOrientations() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    }

    public boolean supportsConnectionBar() {
        return true;
    }

    public boolean suppressesMainToolbarElevation() {
        return false;
    }

    /** Back key; true when the fragment used it. */
    public boolean onBackKeyPressed() {
        return false;
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** Builds the content from the loaded handler; subclasses show it with showContent(). */
    public void initializeContent() {
        setupConnectionBar();
    }

    /** A failed load is tried again when the screen comes back. */
    protected boolean shouldLoadDataOnResume() {
        return handler != null && handler.dataState == FeedHandler.DataState.DOWNLOAD_FAILED;
    }

    /////////////////////////////////////////////////////////////////////////////
    // lifecycle
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A fragment restored by the system has no handler of its own; it is kept in the state.
        if (handler == null && savedInstanceState != null) {
            handler = savedInstanceState.getParcelable(NavigationHandler.KEY_HANDLER_PARCEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewPort = inflater.inflate(R.layout.handler_fragment, container, false);
        viewStates = (ViewAnimator) viewPort.findViewById(R.id.handler_view_states);
        int layoutId = getLayoutResourceId();
        contentRootView = layoutId != 0 ? inflater.inflate(layoutId, viewStates, false) : new FrameLayout(inflater.getContext());
        viewStates.addView(contentRootView, VIEW_STATE_CONTENT);
        errorView = null;
        errorLayoutResourceId = 0;
        contentShown = false;

        updateBackground();
        ApplicationInstance themeInstance = ApplicationInstance.getInstanceForTheming();
        updateLoadingView(themeInstance != null ? themeInstance.displayOptions : null);

        if (handler != null) {
            connectionBarCallback = new ConnectionBarCallback(this);
            handler.addOnPropertyChangedCallback(connectionBarCallback);
        }
        setupConnectionBar();
        return viewPort;
    }

    /**
     * A new view gets the loaded content when the screen starts (see onStart), after a subclass's
     * own onCreateView (the browser's WebView setup) has finished.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment that builds its own view without this class's onCreateView has no states.
        if (viewStates == null) {
            return;
        }
        viewNeedsContent = true;
        if (pendingFailureReason != null && (handler == null || !handler.hasData())) {
            showError(pendingFailureReason);
        } else if (!contentShown && handler != null && handler.dataState == FeedHandler.DataState.DOWNLOAD_FAILED) {
            showError(FeedHandler.FailureReason.NONE);
        }
        pendingFailureReason = null;
        viewStates.setDisplayedChild(currentViewState);
    }

    /** Content loaded before the screen started is built now (SubtabsFragment builds its tabs only once started). */
    @Override
    public void onStart() {
        super.onStart();
        if (viewNeedsContent && handler != null && handler.hasData()) {
            initializeContent();
        }
        viewNeedsContent = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Now playing follows the playback session, which may have begun on another screen.
        refreshOptionsMenu();
        if (shouldLoadDataOnResume()) {
            handler.dataState = FeedHandler.DataState.NOT_LOADED;
            handler.loadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (handler != null) {
            outState.putParcelable(NavigationHandler.KEY_HANDLER_PARCEL, handler);
        }
    }

    @Override
    public void onDestroyView() {
        if (handler != null && connectionBarCallback != null) {
            handler.removeOnPropertyChangedCallback(connectionBarCallback);
        }
        connectionBarCallback = null;
        connectionBar = null;
        super.onDestroyView();
    }

    /** A tab fragment is told when its tab is selected or left. */
    public void onTabActive(boolean active) {
        tabActive = active;
        if (active) {
            applyTitle();
            refreshOptionsMenu();
            setupConnectionBar();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    // view states
    /////////////////////////////////////////////////////////////////////////////

    public void showLoading() {
        setViewState(VIEW_STATE_LOADING);
    }

    public void showContent() {
        contentShown = true;
        setViewState(VIEW_STATE_CONTENT);
    }

    public void showError() {
        showError(FeedHandler.FailureReason.NONE);
    }

    public void showError(FeedHandler.FailureReason failureReason) {
        if (updateErrorView(failureReason)) {
            setViewState(VIEW_STATE_ERROR);
        } else {
            pendingFailureReason = failureReason;
        }
    }

    /**
     * Puts the error layout for the reason into the error state. The default error page gets the
     * theme colours and, for load and auth failures, a retry button. False without a view.
     */
    protected boolean updateErrorView(FeedHandler.FailureReason failureReason) {
        if (viewPort == null) {
            return false;
        }
        ViewGroup errorContainer = (ViewGroup) viewPort.findViewById(R.id.handler_error_container);
        int layoutId = getErrorLayoutResourceId(failureReason);
        if (errorView == null || layoutId != errorLayoutResourceId) {
            errorContainer.removeAllViews();
            errorView = LayoutInflater.from(viewPort.getContext()).inflate(layoutId, errorContainer, false);
            errorContainer.addView(errorView);
            errorLayoutResourceId = layoutId;
        }
        if (layoutId == R.layout.error) {
            boolean retry = failureReason == FeedHandler.FailureReason.NONE || failureReason == FeedHandler.FailureReason.AUTH_FAILED;
            ErrorFragment.populateErrorView(errorView, R.drawable.graphic_lightning, R.string.error_default_title,
                    R.string.error_default_text, retry ? new RetryClickListener(this) : null);
        }
        return true;
    }

    /**
     * Switches the view state: the current child fades out and ViewStateAnimationListener shows
     * currentViewState when the fade ends (so the latest request wins). Without a visible view or
     * with animations off the switch is immediate.
     */
    private void setViewState(int state) {
        currentViewState = state;
        if (viewStates == null || viewStates.getDisplayedChild() == state) {
            return;
        }
        View current = viewStates.getCurrentView();
        if (!isResumed() || current == null || DeviceUtils.shouldSkipAnimations(getContext())) {
            viewStates.setDisplayedChild(state);
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        fadeOut.setAnimationListener(new ViewStateAnimationListener(this));
        current.startAnimation(fadeOut);
    }

    /** Styles the loading state with the "theme" palette of the options. */
    protected void updateLoadingView(DisplayOptions displayOptions) {
        ColorPalette palette = displayOptions != null ? displayOptions.getPalette("theme") : null;
        if (palette == null || viewPort == null) {
            return;
        }
        viewPort.findViewById(R.id.handler_loading_view).setBackgroundColor(palette.getPrimaryColor());
        ProgressBar spinner = (ProgressBar) viewPort.findViewById(R.id.handler_loading_spinner);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(palette.getPrimaryAccentColor()));
    }

    /** Shows the connection bar while the device is offline, if this screen supports it. */
    public void setupConnectionBar() {
        if (viewPort == null) {
            return;
        }
        ViewGroup container = (ViewGroup) viewPort.findViewById(R.id.handler_connection_bar_container);
        boolean show = handler != null && supportsConnectionBar() && "none".equals(FallbackStrings.getConnectivity());
        if (show && connectionBar == null) {
            connectionBar = DataBindingUtil.inflate(LayoutInflater.from(viewPort.getContext()), R.layout.connection_bar, container, true);
        }
        container.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /////////////////////////////////////////////////////////////////////////////
    // view helpers
    /////////////////////////////////////////////////////////////////////////////

    public View findViewById(int id) {
        return viewPort != null ? viewPort.findViewById(id) : null;
    }

    public void setBackgroundColor(int color) {
        if (viewPort != null) {
            viewPort.setBackgroundColor(color);
        }
    }

    public void setBackgroundResource(int resId) {
        if (viewPort != null && resId > 0) {
            viewPort.setBackgroundResource(resId);
        }
    }

    protected void updateBackground() {
        String colorHex = getBackgroundColorHex();
        if (StringUtils2.isValidColor(colorHex)) {
            setBackgroundColor(ColorUtils.parseColor(colorHex));
        } else {
            setBackgroundResource(getBackgroundResourceId());
        }
    }

    /** The screen's title; it goes to the toolbar while this screen is the one shown. */
    public void setTitle(String title) {
        this.title = title;
        applyTitle();
    }

    private void applyTitle() {
        Activity activity = getActivity();
        boolean shown = tabActive || (activity instanceof FragmentHostActivity && getParentFragment() == null);
        if (shown && StringUtils2.isNotEmpty(title) && activity instanceof BaseActivity) {
            ((BaseActivity) activity).setTitleText(title);
        }
    }

    public boolean isActivityContextAlive() {
        Activity activity = getActivity();
        return activity != null && isAdded() && !activity.isFinishing();
    }

    /////////////////////////////////////////////////////////////////////////////
    // options menu
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        addMenuItems(menu);
        themeMenu(menu);
    }

    /**
     * Cast button (unless castIconEnabled is off), now playing while a playback session is current
     * or saved and, when the app offers search, search.
     */
    protected void addMenuItems(Menu menu) {
        if (castIconEnabled && getActivity() != null) {
            CastUtil.addMediaRouteMenuItem(menu, getActivity());
        }
        if (PlaybackManager.hasSession() && menu.findItem(R.id.nowPlayingButton) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.nowPlayingButton, Menu.NONE, R.string.nowplaying_button);
            item.setIcon(R.drawable.title_bar_now_playing);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        ApplicationInstance search = ApplicationInstance.getSearchProviderInstance();
        if (search != null && search.isSearchEnabled() && menu.findItem(R.id.menuitem_search) == null) {
            MenuItem item = menu.add(Menu.NONE, R.id.menuitem_search, Menu.NONE, R.string.menu_search);
            item.setIcon(R.drawable.title_bar_search);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    /** Tints the menu with the top bar palette. */
    protected void themeMenu(Menu menu) {
        if (getActivity() != null) {
            new ThemeApplier.Builder(getActivity()).setPaletteName("topBar").setTarget(menu).apply();
        }
    }

    public void refreshOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
