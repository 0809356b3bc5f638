/*
 * Trampoline that turns a cast session into navigation and then finishes at once. When it is the
 * task's root, the remote media handler is queued in pendingSapHandlers and the splash screen is
 * started, so the app can start up first. Otherwise it navigates directly, reordering an existing
 * screen to the front or showing an error.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.cast.CastUtil;

public class CastActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NavigationHandler handler = (NavigationHandler)CastUtil.createRemoteMediaHandler();

		if (isTaskRoot()) {
			if (handler != null) {
				TheChurchApp.pendingSapHandlers.add(handler);
			}
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			NavigationHandler.navigateOrShowError(handler, this, R.string.error_content_is_unavailable, Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		finish();
	}
}
