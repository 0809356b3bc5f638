/*
 * Runs account actions for the signed-in user: logging out, sending an email or password change,
 * and retrying an authentication step. navigate branches on the command string. An updateSettings
 * command whose first setting has a value queues a non-persistent PUT of this handler's JSON to
 * updateUrl. SettingChangeListener passes the server reply back through
 * handleSettingChangeResponse, which sends it as a local broadcast under EVENT_TAG for
 * AuthChangeDataFragment to act on. The kind of change comes from the first setting's sapId.
 * writeToParcel and readFromParcel must keep the same order: command, settings as JSON, then
 * updateUrl.
 */
package com.lanmetra.thechurchapp.handlers.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.auth.AuthManager;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.settings.Setting;
import com.lanmetra.thechurchapp.handlers.settings.SettingTypeAdapter;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.StringUtils2;

import java.lang.reflect.Type;
import java.util.List;

public class AppUserHandler extends NavigationHandler {
	public static final String KEY_SETTINGCHANGE_RESPONSE = "settingChangeResponse";
	public static final String KEY_SETTING_TYPE = "settingType";
	/**
	 * Action of the local broadcast that carries a settings-change reply; SettingChangeReceiver is
	 * registered on it.
	 */
	public static final String EVENT_TAG = "AppUserHandlerEvent";
	private static final String COMMAND_UPDATESETTINGS = "updateSettings";
	private static final String COMMAND_LOGOUT = "logOut";
	private static final String COMMAND_RETRYAUTHACTION = "retryAuthAction";
	private static final String VALUE_APPUSER_PASSWORD = "app_user_password";
	private static final String VALUE_APPUSER_EMAIL = "app_user_email";
	/**
	 * Sent to the auth provider as "code=<value>" when a retryAuthAction command starts a token
	 * request.
	 */
	@Expose public String code;
	@Expose public List<Setting> settings;
	/**
	 * The serialize = false flag lets Expose-aware Gson read this URL from JSON but leave it out
	 * when writing.
	 */
	@Expose(serialize = false) private String updateUrl;
	protected HandlerFragment fragment = null;
	private String sapToken;
	/**
	 * Registered in navigate before a retry and unregistered by RetryAuthReceiver itself. It is
	 * package-private so that receiver can reach it.
	 */
	BroadcastReceiver RETRY_AUTH_ACTION_RECEIVER = new RetryAuthReceiver(this);

	/**
	 * NONE covers an empty settings list and any sapId other than the email or password values.
	 */
	public enum SettingType {
		NONE, EMAIL, PASSWORD
	}

	/**
	 * Called on both completed and failed uploads. responseBytes may be null, and
	 * SettingChangeReceiver treats that as a failure.
	 */
	final void handleSettingChangeResponse(SettingType settingType, byte[] responseBytes) {
		Intent intent = new Intent(EVENT_TAG);
		intent.putExtra(KEY_SETTING_TYPE, settingType);
		intent.putExtra(KEY_SETTINGCHANGE_RESPONSE, responseBytes);
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent);
	}

	public static final Parcelable.Creator<NavigationHandler> CREATOR = new NavigationHandler.NavigationHandlerCreator();

	/**
	 * A null json gives null. Parsing uses a plain Gson without the Setting adapter added in
	 * createBaseGsonBuilder.
	 */
	public static AppUserHandler createWithJson(String json) {
		AppUserHandler result = null;
		if (json != null) {
			GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
			result = gson.fromJson(json, AppUserHandler.class);
		}
		return result;
	}

	@Override
	public GsonBuilder createBaseGsonBuilder() {
		GsonBuilder result = super.createBaseGsonBuilder();
		// Adds the Setting type adapter factory on top of the base builder's configuration.
		result.registerTypeAdapterFactory(SettingTypeAdapter.FACTORY);
		return result;
	}

	@Override
	public HandlerFragment getFragment() {
		if (fragment == null) {
			fragment = new AuthChangeDataFragment(this);
		}
		return fragment;
	}

	/**
	 * Loads lazily. When the field is empty, it falls back to the "sap_token" preference. It
	 * returns null when neither holds a value.
	 */
	public String getSapToken() {
		if (StringUtils2.isEmpty(sapToken)) {
			SharedPreferences appPrefs = TheChurchApp.getAppPreferences();
			if (appPrefs.contains("sap_token")) {
				sapToken = appPrefs.getString("sap_token", null);
			}
		}
		return sapToken;
	}

	/**
	 * Only the first setting counts. For example, a sapId of "app_user_email" gives EMAIL, and any
	 * other string gives NONE.
	 */
	public SettingType getSettingType() {
		SettingType result = SettingType.NONE;
		if (StringUtils2.hasItems(settings)) {
			String t = settings.get(0).sapId;
			if (VALUE_APPUSER_PASSWORD.equals(t)) {
				result = AppUserHandler.SettingType.PASSWORD;
			} else if (VALUE_APPUSER_EMAIL.equals(t)) {
				result = AppUserHandler.SettingType.EMAIL;
			}
		}
		return result;
	}

	@Override
	public void navigate(Context context, int rowIndex, int cellIndex) {
		// Logout clears the session through the service locator, shows a short toast and navigates
		// to "home".
		if (COMMAND_LOGOUT.equals(this.command)) {
			ServiceLocator.Companion.getInstance().logOut();
			Toast toast = Toast.makeText(TheChurchApp.getCurrentActivity(), R.string.logged_out, Toast.LENGTH_SHORT);
			toast.show();
			AppUserHandler.navigate("home", null, TheChurchApp.getAppContext());
		} else if (COMMAND_UPDATESETTINGS.equals(this.command) && StringUtils2.hasItems(settings)) {
			Setting setting = settings.get(0);
			// A null value means no input has been stored yet, so the base navigation runs instead
			// of an upload.
			if (setting.value != null) {
				// The type is read now and captured by the listener, so the reply is reported
				// under the type that was submitted.
				final SettingType settingType = getSettingType();
				AsyncDataUploader.QueuedUpload upload = new AsyncDataUploader.QueuedUpload();
				upload.authProviderId = this.authProviderId;
				upload.url = updateUrl;
				upload.body = toJson();
				upload.method = "PUT";
				// The tag is built from the first setting's featureType name, as "Settings_"
				// followed by that name.
				upload.tag = String.format("Settings_%s", setting.featureType.name());
				upload.persist = false;
				upload.listener = new SettingChangeListener(this, settingType);
				AsyncDataUploader.getInstance().queueItem(upload);
				// queueItem only adds the upload to the queue; transmitQueuedItems starts sending
				// it.
				AsyncDataUploader.transmitQueuedItems();
			} else {
				super.navigate(context, rowIndex, cellIndex);
			}
		} else if (COMMAND_RETRYAUTHACTION.equals(this.command) && this.authProviderId != null) {
			AuthProvider ap = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getProvider(this.authProviderId);
			if (ap != null) {
				// The retry receiver is only set up when called from MainActivity and a handler
				// JSON is cached, since RetryAuthReceiver replays that JSON.
				if (context instanceof MainActivity && StringUtils2.isNotEmpty(AuthManager.cachedHandlerJson)) {
					// set broadcast receiver to retry the command after auth
					LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(RETRY_AUTH_ACTION_RECEIVER,
							new IntentFilter("authProviderEvent"));
				}
				// set the active provider id
				ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().activeProviderId = this.authProviderId;
				// kick off the authentication process
				ap.requestToken(String.format("code=%s", this.code));
			}
		}
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		// Reads in the same order that writeToParcel writes.
		command = source.readString();
		String settingsJson = source.readString();
		Gson gson = createGsonBuilder().create();
		// A TypeToken subclass keeps the List<Setting> type that erasure would otherwise lose.
		Type listType = new SettingListTypeToken(this).getType();
		settings = gson.fromJson(settingsJson, listType);
		updateUrl = source.readString();
	}

	@Override
	public void resetFragment() {
		// The next getFragment call builds a new AuthChangeDataFragment.
		fragment = null;
	}

	/**
	 * A null or empty value removes the "sap_token" preference instead of storing it.
	 */
	public void setSapToken(String value) {
		sapToken = value;
		SharedPreferences appPrefs = TheChurchApp.getAppPreferences();
		SharedPreferences.Editor editor = appPrefs.edit();
		if (StringUtils2.isNotEmpty(sapToken)) {
			editor.putString("sap_token", sapToken);
		} else {
			editor.remove("sap_token");
		}
		// commit writes the preference change synchronously before returning.
		editor.commit();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes after the base fields, in the order that readFromParcel expects.
		super.writeToParcel(dest, flags);
		dest.writeString(this.command);
		Gson gson = createGsonBuilder().create();
		String settingsJson = gson.toJson(settings);
		dest.writeString(settingsJson);
		dest.writeString(updateUrl);
	}
}
