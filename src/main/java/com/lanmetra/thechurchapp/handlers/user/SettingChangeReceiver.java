/*
 * Handles the local broadcast that carries a settings-change reply. It unregisters through the
 * fragment at once, so it handles a single reply. It then decides success from the response body,
 * closes the activity on success or shows the form again on failure, and shows a toast. A server
 * error_description replaces the standard failure text.
 */
package com.lanmetra.thechurchapp.handlers.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.json.JSONException;
import org.json.JSONObject;

class SettingChangeReceiver extends BroadcastReceiver {
	final AuthChangeDataFragment fragment;

	SettingChangeReceiver(AuthChangeDataFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.fragment.unregisterReceiver();
		AppUserHandler.SettingType st = (AppUserHandler.SettingType) intent.getSerializableExtra(AppUserHandler.KEY_SETTING_TYPE);
		// NONE stops here, with no view change and no toast.
		if (st == AppUserHandler.SettingType.NONE) {
			return;
		}
		boolean success = false;
		byte[] responseBytes = intent.getByteArrayExtra(AppUserHandler.KEY_SETTINGCHANGE_RESPONSE);
		String overrideMessage = null;
		// A null response or unparsable JSON means failure. A body without a success key counts
		// as success.
		if (responseBytes != null) {
			success = true;
			try {
				JSONObject responseObject = new JSONObject(new String(responseBytes));
				if (responseObject.has("success")) {
					success = responseObject.getBoolean("success");
				}
				if (!success && responseObject.has("error_description")) {
					overrideMessage = responseObject.getString("error_description");
				}
			} catch (JSONException e) {
				success = false;
			}
		}
		// The fragment may be detached by now. The toast below is still shown either way.
		if (fragment.getActivity() != null) {
			if (success) {
				fragment.getActivity().finish();
			} else {
				fragment.showContent();
			}
		}
		// For example, EMAIL with success picks the verification-sent text, and PASSWORD with
		// failure picks the password-change-failed text.
		int stringId = -1;
		switch (st) {
			case EMAIL:
				stringId = success ? R.string.toast_email_verification_sent : R.string.toast_email_change_fail;
				break;
			case PASSWORD:
				stringId = success ? R.string.toast_password_change_success : R.string.toast_password_change_fail;
				break;
			default:
				break;
		}
		Toast toast = null;
		// overrideMessage is only set on failure, so the server text is only shown in place of a
		// failure message.
		if (overrideMessage != null) {
			toast = Toast.makeText(TheChurchApp.getAppContext().getApplicationContext(), overrideMessage, Toast.LENGTH_SHORT);
		} else if (stringId != -1) {
			toast = Toast.makeText(TheChurchApp.getAppContext().getApplicationContext(), stringId, Toast.LENGTH_SHORT);
		}
		if (toast != null) {
			toast.show();
		}
	}
}
