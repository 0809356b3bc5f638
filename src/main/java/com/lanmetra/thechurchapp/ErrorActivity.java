/*
 * Hosts an ErrorFragment that gets this activity's intent extras as its arguments. Whether the
 * action bar shows depends on three things: the base suppress_actionbar check, the current
 * instance's showTopBar option and the showOptionsMenu extra. That result then controls the drawer
 * and the now-playing button, and the showNowPlayingButton extra can also hide that button.
 */
package com.lanmetra.thechurchapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ApplicationInstance;

public class ErrorActivity extends BaseActivity {
	//the fragment
	private ErrorFragment errorFragment = null;
	//determines if the "now playing" button is visible
	private boolean nowPlayingVisible = true;

	@Override
	public boolean shouldShowActionBar() {
		Bundle extras = getIntent().getExtras();
		// Extras must be non-null, because they are read without a check; each boolean extra
		// defaults to true when its key is missing. Example: showTopBar true and no such keys
		// gives true.
		return super.shouldShowActionBar() && ApplicationInstance.getCurrentInstance().displayOptions.showTopBar && extras.getBoolean("showOptionsMenu", true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (!ActivityUtils.isTablet()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}

		// setContentView calls setupToolbar, which reaches shouldShowActionBar through
		// shouldUseDrawer, so these overrides already apply here.
		setContentView(R.layout.fragment_host_activity);

		Bundle extras = getIntent().getExtras();
		// Example: with the action bar hidden, the button stays hidden whatever
		// showNowPlayingButton says.
		nowPlayingVisible = shouldShowActionBar() && extras.getBoolean("showNowPlayingButton", true);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		errorFragment = new ErrorFragment();
		errorFragment.setArguments(extras);
		transaction.add(R.id.fragment_container, errorFragment, "FragmentContent");
		transaction.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isDrawerOpen()) {
				// Back closes an open drawer first and is consumed; otherwise default back
				// handling runs.
				closeDrawer();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// show the now playing button if enabled
  		if (nowPlayingVisible && menu.findItem(R.id.nowPlayingButton) == null) {
			// onPrepareOptionsMenu runs on every menu invalidation, so the findItem check keeps
			// the button from being added twice.
			MenuItem item = menu.add(Menu.NONE, R.id.nowPlayingButton, Menu.NONE, R.string.nowplaying_button);
			item.setIcon(R.drawable.title_bar_now_playing);
			MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
  		}

		return true;
	}

	@Override
	protected boolean shouldUseDrawer() {
		// The drawer is used only when the action bar shows, because it is opened from the bar's
		// toggle.
		return super.shouldUseDrawer() && this.shouldShowActionBar();
	}
}
