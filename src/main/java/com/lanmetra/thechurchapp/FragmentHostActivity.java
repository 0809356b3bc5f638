/*
 * Hosts a single HandlerFragment, tagged "FragmentContent", inside a full activity. The fragment
 * comes either as a live object passed through TheChurchApp's pending slot (startWithFragment) or
 * from a NavigationHandler. That handler is taken, in order, from the retained non-configuration
 * instance, the saved state or the launch intent. The handler is kept across configuration
 * changes, parcelled on save, and destroyed only when the activity really ends. Back keys,
 * permission results, orientation and toolbar elevation are routed through the hosted fragment.
 */
package com.lanmetra.thechurchapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.widgets.FadingTextView;

public class FragmentHostActivity extends BaseActivity {
    /**
     * Null when the fragment was handed in directly; set otherwise once onCreate has found a
     * handler.
     */
    protected NavigationHandler navigationHandler = null;

    @LayoutRes
    protected int getLayoutId() {
        return R.layout.fragment_host_activity;
    }

    /**
     * Reads the launch time in milliseconds stored as a string; with no extra it is never expired.
     * Example: a stamp 1000 ms old gives 1000 > 3000, false; one 5000 ms old is expired. A value
     * that is not a number throws NumberFormatException.
     */
    private boolean isSapTimestampExpired() {
        String value = getIntent().getStringExtra("sapTimestamp");
        if (value == null)
            return false;

        return (System.currentTimeMillis() - new Long(value)) > 3000;
    }

    @Override
    protected View.OnClickListener createTitleClickListener(FadingTextView item) {
        return new NavigationItemClickListener(this, this, item);
    }

    /**
     * The fragment object travels through the app-wide pending slot, not the intent; onCreate
     * picks it up and clears the slot, so a second launch before the first is created would
     * overwrite it.
     */
    public static void startWithFragment(final HandlerFragment fragment, Context activityContext, Class<?> fragmentHostClass) {
        TheChurchApp.setPendingObject(fragment);

        Intent intent = new Intent(activityContext, fragmentHostClass);
        intent.putExtra("isFragmentProvided", true);
        activityContext.startActivity(intent);
    }

    /**
     * Reuses the tagged fragment when it is this same instance, replaces a different one, or adds
     * the first; a null fragment does nothing.
     */
    protected void showFragment (HandlerFragment fragment) {
        if (fragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            Fragment oldFragment = manager.findFragmentByTag("FragmentContent");
            if (fragment.equals(oldFragment))
                transaction.attach(oldFragment);
            else if (oldFragment != null)
                transaction.replace(R.id.fragment_container, fragment, "FragmentContent");
            else
                transaction.add(R.id.fragment_container, fragment, "FragmentContent");
            transaction.commit();

            // Elevation is dropped if the fragment or its HandlerFragment parent asks to suppress
            // it.
            boolean suppressToolbarElevation = fragment.suppressesMainToolbarElevation();
            if (!suppressToolbarElevation && fragment.getParentFragment() instanceof HandlerFragment) {
                HandlerFragment parentFragment = (HandlerFragment) fragment.getParentFragment();
                suppressToolbarElevation = parentFragment.suppressesMainToolbarElevation();
            }

            setToolbarElevation(!suppressToolbarElevation);
        }
    }

    /**
     * Posts to the main looper, so it can be called from any thread; the runnable receives this
     * activity and the flag.
     */
    public void postToolbarElevation(final boolean shouldElevate) {
        new Handler(Looper.getMainLooper())
                .post(new KeepScreenOnRunnable(this, shouldElevate));
    }

    @Override
    public void finish() {
        super.finish();

        // After finishing, a handler that has a back-navigation history opens home and then the
        // last recorded handler, so leaving this screen lands there instead.
        if (navigationHandler == null || navigationHandler.backNavigation == null)
            return;

        NavigationHandler lastHandler = navigationHandler.backNavigation.getLastNavigationHandler();
        if (lastHandler != null) {
            NavigationHandler.navigate("home", null, this);
            lastHandler.navigate(this);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return navigationHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        getWindow().setFormat(PixelFormat.RGBA_8888);

        Intent intent = getIntent();
        boolean isFragmentProvided = intent.getBooleanExtra("isFragmentProvided", false);

        HandlerFragment handlerFragment = null;
        // A pending fragment wins over any handler, and the slot is cleared so it is used once.
        if (isFragmentProvided && TheChurchApp.getPendingObject() != null) {
            handlerFragment = (HandlerFragment) TheChurchApp.getPendingObject();
            TheChurchApp.setPendingObject(null);
        } else {
            navigationHandler = (NavigationHandler)getLastCustomNonConfigurationInstance();

            // No handler and a stale launch timestamp: restart the app
            if (navigationHandler == null && isSapTimestampExpired()) {
                TheChurchApp.restartApp(this);
                return;
            }

            // Only consulted when nothing was retained and the timestamp check did not restart the
            // app.
            if (navigationHandler == null && savedInstanceState != null)
                navigationHandler = savedInstanceState.getParcelable("keyHandlerParcel");

            if (navigationHandler == null)
                navigationHandler = intent.getParcelableExtra("keyHandlerParcel");

            if (navigationHandler != null) {
                handlerFragment = navigationHandler.getFragment();
                // Data is loaded again on every creation, including after a rotation.
                navigationHandler.loadData();
                setTitleClickable(navigationHandler.supportsActionItem(R.id.actionbar_title));
            }
        }

        // May be null here, in which case showFragment adds nothing.
        showFragment(handlerFragment);
    }

    @Override
    public void onDestroy () {
        super.onDestroy();

        // During a configuration change the same handler is handed to the next instance, so
        // destroying it there would break the retained copy.
        if (!isChangingConfigurations() && navigationHandler != null) {
            navigationHandler.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: an open drawer closes first, otherwise the fragment may handle
        // it, and finish() runs only when it returns false; with no fragment nothing happens.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (isDrawerOpen()) {
                closeDrawer();

                return true;
            } else {
                HandlerFragment fragment = (HandlerFragment)getSupportFragmentManager().findFragmentByTag("FragmentContent");

                if (fragment != null) {
                    if (!fragment.onBackKeyPressed()) {
                        finish();
                    }
                }

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        HandlerFragment fragment = (HandlerFragment)getSupportFragmentManager().findFragmentByTag("FragmentContent");

        if (fragment != null)
            fragment.handleRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Orientation is only forced while it is locked. In fragment mode the fragment's value is
        // used, and nothing changes without a fragment. Otherwise sensor-portrait applies unless
        // the fragment asks for SCREEN_ORIENTATION_USER.
        if (!ActivityUtils.isOrientationUnlocked()) {
            NavigationHandler navigationHandler = this.navigationHandler;
            HandlerFragment fragment = navigationHandler != null ? navigationHandler.getFragment() : null;

            int supportedOrientations;
            if (ActivityUtils.usesFragmentOrientation()) {
                if (fragment == null)
                    return;

                supportedOrientations = fragment.getSupportedOrientations();
            } else {
                if (fragment != null && fragment.getSupportedOrientations() == ActivityInfo.SCREEN_ORIENTATION_USER) {
                    return;
                }
                supportedOrientations = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
            }

            setRequestedOrientation(supportedOrientations);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (navigationHandler != null) {
            // The parcelled handler is marked not loaded, so the restored copy does not count as
            // holding loaded data.
            navigationHandler.dataState = FeedHandler.DataState.NOT_LOADED;
            outState.putParcelable("keyHandlerParcel", navigationHandler);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public NavigationHandler getNavigationHandler() {
        return navigationHandler;
    }
}
