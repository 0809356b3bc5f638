/*
 * Builds feed and setup URLs, starts feed downloads and relays their outcomes, and assembles
 * diagnostic key/value data for the app. A single lazily created instance handles feed loading.
 * loadFeed hands a FeedDownloadCallback to an HttpRequest, and that callback routes failure,
 * success or not-modified results back through logFeedLoadError, handleFeedLoaded and
 * handleFeedNotModified to the caller's FeedListener. Static helpers read and write the default
 * app key and the install-referrer flag in the app's shared preferences. Helpers that read the
 * current ApplicationInstance's constants map need a current instance, which initApp sets.
 */
package com.lanmetra.thechurchapp.api;

import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.favorites.FavoriteType;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesHandler;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.TriggerActionManager;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.cache.LocalCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Manager for communicating with all API calls
 * 
 */
public class AppFeedManager {

	// LOCAL VARIABLES:
	
	// Singelton
	private static AppFeedManager instance;
	/**
	 * Shared static formatter; the constructor resets its time zone to the device default each
	 * time it runs.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

	// MANAGER LOGIC: ----------------------------------------------------------------
	
	private AppFeedManager() {
		dateFormat.setTimeZone(TimeZone.getDefault());
		// Runs once, because the private constructor is only reached from getInstance when no
		// instance exists yet.
		Log.d("ChurchApp", "android.os.Build.DEVICE: " + android.os.Build.DEVICE);
		Log.d("ChurchApp", "android.os.Build.MANUFACTURER: "
				+ android.os.Build.MANUFACTURER);
		Log.d("ChurchApp", "android.os.Build.MODEL: " + android.os.Build.MODEL);
		// PRODUCT is logged through getDeviceProduct, so spaces appear as underscores, matching
		// the device value sent in feed URLs.
		Log.d("ChurchApp", "android.os.Build.PRODUCT: " + getDeviceProduct());
		Log.d("ChurchApp", "android.os.Build.BRAND: " + android.os.Build.BRAND);
		Log.d("ChurchApp", "android.os.Build.DISPLAY: " + android.os.Build.DISPLAY);
		Log.d("ChurchApp", "android.os.Build.VERSION.RELEASE: " + android.os.Build.VERSION.RELEASE);
	}

	/**
	 * Logs the error
	 * 
	 * @param error
	 * @param url
	 */
	void logFeedLoadError(Exception error, String url, String name, FeedListener listener) {
		// Reached from FeedDownloadCallback.onFailure and from loadFeed for an empty path; the
		// listener receives only the exception, not the URL.
		Log.d("ChurchApp", "Failed to download feed: " + url + " ERROR: " + error.toString());
		listener.FeedLoadError(error);
	}

	/**
	 * Passes the decoded body through unchanged; from loadCachedFeed the code is -1, the headers
	 * are null and isCached is false.
	 */
	final void handleFeedLoaded(final String result, int code, Map<String, String> headers, FeedListener listener, boolean isCached) {
		Log.d("ChurchApp", "Downloaded feed: \n" + result);
		listener.FeedLoaded(result, code, headers, isCached);
	}

	/**
	 * result is the body decoded by FeedDownloadCallback, or null when the not-modified reply
	 * carried no data.
	 */
	void handleFeedNotModified(String result, Map<String, String> headers, FeedListener listener) {
		listener.FeedNotModified(result, headers);
	}

	/**
	 * Appends pairs in a fixed order: OS release, app release version, the built-in key, then the
	 * current key and push_token_url when they apply. Requires a current ApplicationInstance.
	 */
	public static void addAppInfo(List<Pair<String, String>> params) {
		String appKey = ApplicationInstance.getCurrentInstance().getAppKey();

		// Despite the label, the value is the Android OS release string.
		params.add(Pair.create("app build version", Build.VERSION.RELEASE));
		params.add(Pair.create("app release version", "3.12.2"));
		params.add(Pair.create("app key", "YOUR_APP_KEY"));

		// The current key is added only when it differs from the built-in key sent just above, so
		// the list never holds the same key twice.
		if (!appKey.equals("YOUR_APP_KEY")) {
			params.add(Pair.create("current app key", appKey));
		}

		// Append the push token url, if the app has one.
		HashMap<String, Object> constants = ApplicationInstance.getCurrentInstance().getConstants();
		if (constants.containsKey("push_token_url")) {
			// The cast assumes the constant is stored as a String; any other type throws
			// ClassCastException.
			params.add(Pair.create("push_token_url", (String) constants.get("push_token_url")));
		}
	}

	/**
	 * commit writes synchronously, so the flag is persisted before this returns;
	 * isInstallReferrerDispatched reads it back with a default of false.
	 */
	public static void setInstallReferrerDispatched(boolean dispatched) {
		SharedPreferences.Editor prefsEditor = TheChurchApp.getAppPreferences().edit();
		prefsEditor.putBoolean("appInstallReferrerDispatched", dispatched);
		prefsEditor.commit();
	}

	public static boolean isDefaultApp(AppHandler app) {
		String defaultAppKey = getDefaultAppKey();
		// True only when the app, its key and the stored default key are all present and the keys
		// match ignoring case, e.g. stored abc matches app key ABC.
		return app != null && app.appKey != null && StringUtils2.isNotEmpty(defaultAppKey) && app.appKey.equalsIgnoreCase(defaultAppKey);
	}

	public static String getChatUrl() {
		// HashMap.get returns null when chat_url is absent, and so does this method.
		return (String) ApplicationInstance.getCurrentInstance().getConstants().get("chat_url");
	}

	public static void setDefaultApp(AppHandler app) {
		// The key is stored first, even when it is null, before the favorites are touched.
		String appKey = app != null ? app.appKey : null;
		setDefaultAppKey(appKey);

		// Also add the app to the user's favorites.
		if (app != null && app.appKey != null) {
			FavoritesHandler favorites = FavoritesManager.getInstance().getHandler(FavoriteType.APPS);
			AppHandler currentHome = favorites.getHomeHandler();
			// If there is no home app or it is a different app, add the app to the user's favorites
			if (currentHome == null || !currentHome.appKey.equalsIgnoreCase(app.appKey)) {
				favorites.add(app);
			}
		}
	}

	public static void setDefaultAppKey(String appKey) {
		SharedPreferences.Editor prefsEditor = TheChurchApp.getAppPreferences().edit();
		// Android treats a null value here as a removal, so getDefaultAppKey then falls back to
		// its default.
		prefsEditor.putString("defaultAppKey", appKey);
		prefsEditor.commit();
	}

	// Appends the pending action keys for this app
	private static void addPendingActions(List<Pair<String, String>> params) {
		Set<String> pendingActions = TriggerActionManager.getInstance().getPendingActionKeys();
		int pendingActionCount = pendingActions.size();
		// Keys are joined with carriage returns, e.g. {a, b} gives a\rb, and the set's iteration
		// order decides their order; an empty set gives the literal none.
		params.add(Pair.create("pending actions", pendingActionCount > 0 ? TextUtils.join("\r", pendingActions) : "none"));
	}

	private String urlEncode(String value) {
		try {
			// UTF-8 support is required on every Java platform, so the fallback to the raw value
			// is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static ArrayList<Pair<String,String>> getDebugInfo() {
		// A new list is passed through each helper in this order, so the output order follows
		// these calls.
		ArrayList<Pair<String,String>> debugInfo = new ArrayList<Pair<String,String>>();

		NetworkUtils.addHeadersTo(debugInfo);
		AppFeedManager.addAppInfo(debugInfo);
		TheChurchApp.addAnalyticsParams(debugInfo);
		LocalCache.debugAppendCacheData(debugInfo);
		addPendingActions(debugInfo);

		return debugInfo;
	}

	public static String getDebugInfoString() {
		ArrayList<Pair<String,String>> debugInfo = getDebugInfo();
		StringBuilder builder = new StringBuilder();
		// Each pair becomes first,second followed by \r, e.g. (a,1),(b,2) gives a,1\rb,2\r; commas
		// or \r inside values are not escaped.
		for (Pair<String,String> info : debugInfo) {
			builder.append(info.first);
			builder.append(',');
			builder.append(info.second);
			builder.append('\r');
		}

		return builder.toString();
	}

	private String getLocalFeedPath(String feedName) {
		String fileName = String.format("%s/%s", "", feedName);
		// Null means no local copy, which makes buildFeedUrl go on to the network form.
		return FallbackStrings.fileExists(fileName) ? fileName : null;
	}

	public static String getDefaultAppKey() {
		// Reads the key written by setDefaultAppKey.
		return TheChurchApp.getAppPreferences().getString("defaultAppKey", "");
	}

	public static String getFeedbackUrl() {
		// Slashes are stripped and the \r separators become commas before the text is URL-encoded
		// into the form field, e.g. a,1\rb,2\r becomes a,1,b,2, and is then encoded.
		return String.format("https://forms.example/forms/feedback/def/field139=%s", NetworkUtils.urlEncode(getDebugInfoString().replaceAll("/", "").replaceAll("\r", ",")));
	}

	/**
	 * Retrieve static instance of the manager to call from children objects
	 * 
	 * @return
	 */
	public static AppFeedManager getInstance() {
		// Created on first call; later calls return the same manager.
		if (instance == null) {
			instance = new AppFeedManager();
		}
		return instance;
	}

	public static boolean isInstallReferrerDispatched() {
		return TheChurchApp.getAppPreferences().getBoolean("appInstallReferrerDispatched", false);
	}

	public static Boolean isAppUtilityEnabled() {
		// Always false, so hasAppKeyOverride also returns false.
		return false;
	}

	/**
	 * The app key is chosen by the app code entry (app utility) when that is enabled, so the
	 * built-in key is not loaded by default.
	 */
	public static boolean hasAppKeyOverride() {
		return isAppUtilityEnabled();
	}

	private String getOfflineSetupPath(){
		String feedPath = String.format("%s/%s", "", "");
		Log.d("ChurchApp", "Checking to see if offline setup file exists: " + feedPath);
		// Null unless FallbackStrings reports the file exists; getSetupUrl takes null as the
		// signal to build a network URL.
		return FallbackStrings.fileExists(feedPath) ? feedPath : null;
	}

	/**
	 * Returns the device product name with spaces replaced by underscores
	 * 
	 * @return
	 */
	private String getDeviceProduct() {
		return android.os.Build.PRODUCT.replaceAll(" ", "_");
	}

	private String getUserParams() {
		// Produces uid=U&suiid=S when a uid exists, else suiid=S alone; values are not
		// URL-encoded, and a null install id is formatted as the text null.
		String uid = DimensUtils.getUid();
		String suiid = DimensUtils.getInstallId();

		String ret = null;

		if (uid != null) {
			ret = String.format("uid=%s&suiid=%s", uid, suiid);
		} else {
			ret = String.format("suiid=%s", suiid);
		}

		return ret;
	}

	public String getCallbackUrl(){
		return (String) ApplicationInstance.getCurrentInstance().getConstants().get("callback_url");
	}

	public String getSetupUrl(String appKey) {
		// An existing offline setup file takes precedence over the network URL.
		String url = getOfflineSetupPath();
		if (url == null) {
			// The system property setup.url points the app at another content server.
			url = System.getProperty("setup.url", "https://feeds.example/v2/setup/{{app_key}}");
			// String.replace substitutes every {{app_key}} occurrence, e.g. appKey abc puts abc in
			// each one.
			url = url.replace("{{app_key}}", appKey);
		}
		return url;
	}

	/**
	 * Builds the feed URL from a relative path, and constant params
	 * 
	 * @param relativePath
	 * @param handlerName
	 * @return
	 */
	public String buildFeedUrl(String relativePath, String handlerName) {

		// A local copy of the feed takes precedence over any URL.
		String feedPath = getLocalFeedPath(relativePath);

		if (feedPath != null)
			return feedPath;

		String wrapperUrl = (String) ApplicationInstance.getCurrentInstance().getConstants().get("wrapper_url");
		// Without a wrapper_url constant, the relative path comes back unchanged.
		if(wrapperUrl == null)
			return relativePath;

		// The path goes in as the destination parameter. Only the path and the handler name are
		// URL-encoded; the device, user params and OS version are inserted raw, and the key
		// parameter joins two values with an underscore.
		return String.format("%s?destination=%s&device=%s&v=android_tca_%s"
				+ "&%s"
				+ "&appkey=%s"
				+ "&key=%s_%s"
				+ "&os_v=%s"
				+ "&handler=%s",
			wrapperUrl,
			urlEncode(relativePath),
			getDeviceProduct(),
			"3.12.2",
			getUserParams(),
			"YOUR_APP_KEY",
			"YOUR_API_KEY",
			"YOUR_APP_KEY",
			android.os.Build.VERSION.RELEASE,
			urlEncode(handlerName));
	}

	/**
	 * Init the core application for the given app key
	 */
    public void initApp(String appKey, AppLoadListener listener) {
        // Returns without calling the listener, so an empty key produces no callback at all.
        if (StringUtils2.isEmpty(appKey)) {
            Log.d("ChurchApp", "App Key Missing");
            return;
        }

		ApplicationInstance appInstance = ApplicationInstance.getInstance(appKey);
		// Made current before load runs, so helpers that read getCurrentInstance resolve to this
		// app from now on.
		ApplicationInstance.setCurrentInstance(appInstance);

		appInstance.load(listener);
	}

	public void loadCachedFeed(String cacheKey, String backupKey, FeedListener listener) {
		// A null cacheKey skips the lookup and goes straight to the error branch.
		final byte[] data = (cacheKey != null ? LocalCache.getCachedFile(cacheKey) : null);

		if (data != null) {
			// Bytes are decoded with the platform default charset.
			final String result = new String(data);
			// No HTTP exchange took place, so the code is -1, the headers are null and isCached is
			// false.
			handleFeedLoaded(result, -1, null, listener, false);
		} else {
			// The message says key when a key was given but had no data, and file when cacheKey
			// was null.
			String errorMessage = String.format("Feed cache %s should not be empty!", cacheKey != null ? "key" : "file");
			Exception error = new Exception(errorMessage);
			listener.FeedLoadError(error);
		}
	}

	/**
	 * Loads a feed and passes the result to the listener
	 *
	 * @param relativePath
	 * @param handlerName
	 * @param listener
	 * @param flags
	 */
	public void loadFeed(String relativePath, String handlerName, final FeedListener listener, CacheFlags flags) {

		// A null or empty path is reported to the listener as an error and no request is made.
		if (relativePath != null && !relativePath.equals("")) {

			// This mutates the caller's flags object, so the handler name travels with the
			// request.
			flags.handlerName = handlerName;

			Log.d("ChurchApp", "Making API feed call: " + relativePath);
			String appKey = ApplicationInstance.getCurrentInstance().appKey;
			// fetch receives relativePath exactly as given; buildFeedUrl is not applied on this
			// path.
			new HttpRequest(new FeedDownloadCallback(this, this, listener, relativePath, handlerName)).fetch(relativePath, null, flags);

		} else {
			logFeedLoadError(new Exception("Feed URL cannot be empty!"), relativePath, handlerName, listener);
        }
	}

	public void loadFeedForced(String relativePath, String handlerName, final FeedListener listener) {
		// A fresh CacheFlags with only forceRefresh set; the other fields keep their defaults.
		CacheFlags flags = new CacheFlags();
		flags.forceRefresh = true;
		loadFeed(relativePath, handlerName, listener, flags);
	}

	public String getSettingsUrl() {
		return (String) ApplicationInstance.getCurrentInstance().getConstants().get("settings_url");
	}

	public String getDecodedKey() {
		String key = "c3VGazlLRzlVZE9uZ010cGQ3NnVDbEI2dXlSWjNjazNlRTdickNEZUN2SS45MVhmZEpTWjJZV09qRkdPMEVUWXdFV0x6UVdZNTBDTWtaR050SVdObGhUTGtWbVkzVVRaMFVqSWJwakl6VkdidkpuSTdwaklUSjBOSGxqTWlzbk9pTUhjd0ZtSXNnVE93Z0RNd2dqTTJFak9pQUhlbEp5ZS45SkNWWHBrSTZJQ2M1Um5Jc0lpTjFJelVJSmlPaWNHYmhKeWU=";

		// The embedded string is Base64-decoded with default flags, turned into text with the
		// default charset, and then reversed character by character.
		byte[] decoded = Base64.decode(key, 0x00);

		String fin = new String(decoded);

		StringBuilder builder = new StringBuilder(fin);
		builder.reverse();
		return builder.toString();
	}

}
