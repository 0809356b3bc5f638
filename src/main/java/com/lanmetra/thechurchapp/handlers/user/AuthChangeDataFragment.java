/*
 * Shows the screen for changing the user's email or password and submits what the user enters. The
 * layout and header graphic follow the handler's setting type, with the error layout for NONE. On
 * save, it collects the non-empty text fields and stores them as the first setting's JSON value.
 * It then shows loading, registers SettingChangeReceiver on AppUserHandler.EVENT_TAG and calls the
 * handler's navigate, which queues the upload. The reply either closes the activity or brings the
 * form back. The receiver is unregistered when a reply arrives or in onDestroy.
 */
package com.lanmetra.thechurchapp.handlers.user;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.settings.Setting;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.cache.LocalCache;

import java.util.ArrayList;
import java.util.List;

public class AuthChangeDataFragment extends HandlerFragment implements View.OnClickListener {
	private BroadcastReceiver EVENT_RECEIVER = new SettingChangeReceiver(this);
	private AppUserHandler appUserHandler = null;

	public AuthChangeDataFragment() {
		super();
	}

	public AuthChangeDataFragment(NavigationHandler handler) {
		super(handler);
		// The super constructor stores the handler in this.handler. The cast requires it to be an
		// AppUserHandler.
		this.appUserHandler = (AppUserHandler) this.handler;
	}

	/**
	 * Returns null for NONE. Otherwise it loads the named graphic through LocalCache at the pixel
	 * width given by the matching dimension resource.
	 */
	private Bitmap getImageBitmap() {
		Bitmap result = null;
		int widthResId = -1;
		String name = null;
		switch (appUserHandler.getSettingType()) {
			case EMAIL:
				widthResId = R.dimen.graphic_mail_size;
				name = "graphic_mail";
				break;
			case PASSWORD:
				widthResId = R.dimen.graphic_lock_size;
				name = "graphic_lock";
				break;
			default:
				break;
		}
		// -1 is the marker for "no graphic for this setting type".
		if (widthResId != -1) {
			// getDimension returns pixels as a float, and the cast truncates it.
			int width = (int) getResources().getDimension(widthResId);
			result = LocalCache.getCachedBitmap(name, width);
		}
		return result;
	}

	private void registerReceiver() {
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(EVENT_RECEIVER, new IntentFilter(AppUserHandler.EVENT_TAG));
	}

	final void unregisterReceiver() {
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(EVENT_RECEIVER);
	}

	@Override
	public int getBackgroundResourceId() {
		return R.color.white;
	}

	@Override
	public int getLayoutResourceId() {
		int layoutId = R.layout.error;
		switch (appUserHandler.getSettingType()) {
			case EMAIL:
				layoutId = R.layout.auth_change_email;
				break;
			case PASSWORD:
				layoutId = R.layout.auth_change_password;
				break;
			default:
				break;
		}
		return layoutId;
	}

	@Override
	public void initializeContent() {
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		Point displaySize = ActivityUtils.getDisplaySize();
		// The graphic is only shown when the display is taller than 600. Otherwise the image is
		// hidden and the title's top margin is set to 0 to save height.
		if (displaySize.y > 600) {
			Bitmap bitmap = getImageBitmap();
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setVisibility(View.GONE);
			View view = findViewById(R.id.auth_change_title);
			if (view != null) {
				// This cast requires the title's layout params to be margin params.
				ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
				params.topMargin = 0;
				view.setLayoutParams(params);
			}
		}
		Button saveButton = (Button) findViewById(R.id.button);
		saveButton.setOnClickListener(this);
		showContent();
	}

	@Override
	public void onClick(View view) {
		HeapInternal.captureClick(view);
		Object result = null;
		List<String> inputs = new ArrayList<String>();
		// Checks up to two fields. A field missing from the layout gives null and is skipped.
		int[] ids = { R.id.editText0, R.id.editText1 };
		for (int id = 0; id < ids.length; id++) {
			EditText editText = (EditText) findViewById(ids[id]);
			String s = (editText != null) ? editText.getText().toString() : null;
			// Empty entries are dropped, so positions shift. If only editText1 is filled, its text
			// becomes inputs.get(0).
			if (StringUtils2.isNotEmpty(s)) {
				inputs.add(s);
			}
		}
		switch (appUserHandler.getSettingType()) {
			case EMAIL:
				// Email needs one non-empty entry.
				result = (inputs.size() >= 1) ? inputs.get(0) : null;
				break;
			case PASSWORD:
				// Password needs both entries non-empty. The whole two-string list becomes a JSON
				// array.
				result = (inputs.size() >= 2) ? inputs : null;
				break;
			default:
				break;
		}
		// With too few entries, the click does nothing.
		if (result != null) { // valid inputs
			showLoading();
			// The receiver is registered before navigate queues the upload, so the reply has a
			// listener.
			registerReceiver();
			Setting setting = appUserHandler.settings.get(0);
			Gson gson = appUserHandler.createGsonBuilder().create();
			// A non-null value makes the handler's navigate take the upload branch instead of the
			// base navigation.
			setting.value = gson.toJsonTree(result);
			appUserHandler.navigate(this.getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result = super.onCreateView(inflater, container, savedInstanceState);
		setBackgroundResource(getBackgroundResourceId());
		// Content is only set up when the handler has settings, because the click path reads
		// settings.get(0).
		if (StringUtils2.hasItems(appUserHandler.settings)) {
			initializeContent();
		}
		return result;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters here as well, for a fragment destroyed before any reply arrives.
		unregisterReceiver();
	}
}
