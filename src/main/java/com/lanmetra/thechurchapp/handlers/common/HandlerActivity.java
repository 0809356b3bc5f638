/*
 * Map activity for one navigation handler passed in the launch intent under "keyHandlerParcel".
 * onCreate sets up the action bar and window format, reads the handler and calls loadContent.
 * loadContent builds the map view through initMapView, registers this activity with the handler
 * and shows the map view. It then either starts loading or, when the handler already has data,
 * calls onLoaded at once. The LoadListener callbacks pass on to the map view controller and set
 * the title. Configuration changes rebuild the content, except on phones turned to landscape,
 * which are sent back to portrait.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.app.ActionBar;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

import com.amazon.geo.maps.MapActivity;
import com.lanmetra.thechurchapp.api.LoadListener;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.TopBarHost;
import com.lanmetra.widgets.FadingTextView;
import com.lanmetra.widgets.tcaMapView.MapViewController;

public class HandlerActivity extends MapActivity implements LoadListener, TopBarHost {

	protected MapViewController mapView;

	protected FragmentCompatNavigationHandler handler = null;

	private void loadContent() {
		// Without a handler in the intent nothing is built and no content view is set.
		if (handler != null) {
			// initMapView runs first because getContentView returns the map view's view, or null
			// while mapView is unset.
			initMapView();
			handler.setHandlerFragmentCompatCallback(this);
			setContentView(getContentView());

			// A handler that arrived with data skips loading and calls onLoaded directly, so the
			// title and map still update.
			if (!handler.hasData()) {
				handler.loadData();
			} else {
				onLoaded();
			}
		}
	}

	public View getContentView() {
		return mapView != null ? mapView.getView() : null;
	}

	@Override
	public void setHeaderContent(DrawerArrowDrawable progressTask) {

	}

	@Override
	public void setHeaderIcon(Drawable icon) {

	}

	@Override
	public void setTitleText(String title) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// The title goes into the custom actionbar_title view; if the action bar or that view
			// is absent, the call does nothing.
			FadingTextView titleText = (FadingTextView) this.findViewById(R.id.actionbar_title);
			if (titleText != null) {
				titleText.setText(title);
			}
		}
	}

	@Override
	public void onLoaded() {
		// The title is read only once the handler has data.
		if (handler != null && handler.hasData()) {
			setTitleText(handler.getTitle());
		}
		if (mapView != null) {
			mapView.onLoaded();
		}
	}

	@Override
	public DrawerArrowDrawable getHeaderContent() {
		return null;
	}

	@Override
	public Drawable getHeaderIcon() {
		return null;
	}

	@Override
	public void onError() {
		if (mapView != null) {
			mapView.onError();
		}
	}

	protected void initMapView() {
		throw null;
	}

	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newconfig) {
		super.onConfigurationChanged(newconfig);
		// A phone in landscape is forced back to portrait, and the content is not rebuilt for this
		// change. Tablets and portrait changes rebuild through loadContent.
		if (newconfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !ActivityUtils.isTablet()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			loadContent();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get params from intent saved in background
		Intent intent = getIntent();

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setLogo(R.mipmap.icon);
		}
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Gives null when the intent has no such extra, and loadContent then does nothing.
		handler = (FragmentCompatNavigationHandler) intent.getParcelableExtra("keyHandlerParcel");

		// make map view-------------------------------------
		loadContent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Home acts as back and closes this activity.
				HandlerActivity.this.finish();
				return true;
			case R.id.menuitem_search:
				DimensUtils.openSearch();
				return true;
			case R.id.nowPlayingButton:
				PlaybackManager.getInstance().openPlaylist(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		DimensUtils.styleMenu(menu, this);
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.resume();
		}
	}
}
