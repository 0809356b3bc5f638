/*
 * Describes one loadable feed and drives loading it through AppFeedManager. CreateHandler builds
 * it from JSON, picking a content or navigation subclass by the type key and then filling its
 * @Expose fields through Gson. loadData moves dataState to DOWNLOADING and passes this object as
 * the FeedListener, whose FeedLoaded, FeedLoadError and FeedNotModified methods set dataState from
 * the outcome. An auth error status goes to handleAuthErrorResponse, which registers a local
 * broadcast receiver and asks the AuthProvider to authenticate. The resulting "authProviderEvent"
 * broadcast reaches onReceiveAuthEvent, which reloads or fails; the auth flags carry state across
 * these calls and through writeToParcel/readFromParcel.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;
import android.util.Log;

import androidx.databinding.BaseObservable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.auth.AuthProvider.EventType;
import com.lanmetra.thechurchapp.dataObjects.TriggerData;
import com.lanmetra.thechurchapp.handlers.favorites.FavoriteType;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.AnalyticsTracker;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.json.JsonValueTypeAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedHandler extends BaseObservable implements FeedListener {

	public static final String TAG = "ActionHandler";
	/**
	 * Error responses whose body has at most this many characters count as carrying no content and
	 * fail the load. Longer error bodies are still parsed in FeedLoaded.
	 */
	public static final int MIN_RESPONSE_CONTENT_LENGTH = 5;

	public static final String JSON_KEY_HANDLER = "handler";
	public static final String JSON_KEY_CONTENTURL = "contentUrl";
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_KEY_URL = "url";
	private static final String JSON_KEY_TYPE = "type";
	private static final String JSON_VALUE_CONTENT = "content";

	@Expose @SerializedName("id") public String identifier;
	@Expose public String authProviderId;
	@Expose public boolean enableCache = true;
	@Expose public JsonElement initData;
	@Expose public List<String> authProviderIds;
	@Expose public String command;
	@Expose public List<TriggerData> triggers;
	@Expose @SerializedName("url") protected Uri feedUri = null;
	@Expose @SerializedName("handler") protected String handlerName = null;
	@Expose @SerializedName("assetKey") public String feedCacheKey = null;
	@Expose public HashMap<String, String> headers = null;

	/**
	 * Runtime load state, not part of the JSON. loadData will not start a new request while it is
	 * DOWNLOADING, DOWNLOAD_COMPLETE or REFRESHING, so it must be reset to NOT_LOADED to force a
	 * reload.
	 */
	public DataState dataState = DataState.NOT_LOADED;
	/**
	 * Escalation flags for handleAuthErrorResponse: a refresh is tried first, then a login, and
	 * once a login has been tried further auth errors are not retried.
	 */
	public boolean hasAttemptedAuthLogin = false;
	public boolean hasAttemptedAuthRefresh = false;
	public boolean isValidatingAuth = false;

	public enum DataState {
		NOT_LOADED, DOWNLOADING, DOWNLOAD_COMPLETE, DOWNLOAD_FAILED, REFRESHING
	}

	public enum FailureReason {
		AUTH_FAILED, DISABLED, EMPTY, NONE
	}

	/////////////////////////////////////////////////////////////////////////////
	// static
	/////////////////////////////////////////////////////////////////////////////

	public static FeedHandler CreateHandler(JsonObject handlerObj) {
		if (handlerObj == null) return null;
		// Any type other than "content", including no type key at all, goes to NavigationHandler.
		// For example {"type":"content"} goes to ContentHandler and {"type":"page"} to
		// NavigationHandler.
		return "content".equals(StringUtils2.getString(handlerObj, JSON_KEY_TYPE)) ? ContentHandler.CreateHandler(handlerObj) : NavigationHandler.CreateHandler(handlerObj);
	}

	/**
	 * Creates instance by parsing JSON. Can only create instance of actionHandler. If passed in a JSON that doesn't contain an actionHandler, it will return null.
	 */
	public static FeedHandler CreateHandler(String json) {
		// Non-array JSON or a non-object element is swallowed, and whatever was built so far is
		// returned. If the second fromJson pass throws, null is returned.
		FeedHandler feedHandler = null;
		try {
			JsonArray actionHandlerArray = new JsonParser().parse(json).getAsJsonArray();
			JsonObject actionHandlerObject = null;
			int count = 0;
			// Stops at the first element that yields a handler, so actionHandlerObject is left
			// holding exactly the element parsed below.
			while (count < actionHandlerArray.size() && feedHandler == null) {
				actionHandlerObject = actionHandlerArray.get(count).getAsJsonObject();
				feedHandler = CreateHandler(actionHandlerObject);
				count++;
			}
			if (feedHandler != null) {
				// The return value of fromJson is dropped, so the parsed fields reach feedHandler
				// only through the HandlerInstanceCreator that createGsonBuilder registers for its
				// class.
				feedHandler.createGsonBuilder()//
						.registerTypeAdapterFactory(HandlerTypeAdapter.factory)//
						.create().fromJson(actionHandlerObject, feedHandler.getClass());
			}
		} catch (Exception e) {
			feedHandler = null;
		}
		return feedHandler;
	}

	public static FeedHandler createSapActionItem(Uri uri) {
		// Only URIs accepted by one of the two NetworkUtils checks are decoded; any other URI
		// gives null.
		if (!NetworkUtils.isSapAppUri(uri) && !NetworkUtils.isLanmetraSapUri(uri)) return null;
		List<String> segments = uri.getPathSegments();
		String handlerJson = null;
		if (segments != null && segments.size() > 0) {
			String handlerData64 = segments.get(0);
			try {
				// The first path segment holds URL-safe Base64 of a single handler object. A
				// decode failure leaves handlerJson null, and the method then returns null.
				handlerJson = new String(Base64.decode(handlerData64, Base64.URL_SAFE));
			} catch (Exception e) {
			}
		}
		if (StringUtils2.isNotEmpty(handlerJson)) {
			// The brackets turn the single object into the one-element array that
			// CreateHandler(String) expects, for example {"type":"page"} becomes
			// [{"type":"page"}].
			handlerJson = String.format("[%s]", handlerJson);
			FeedHandler fragmentHandler = null;
			try {
				fragmentHandler = FeedHandler.CreateHandler(handlerJson);
			} catch (Exception e) {
			}
			// Only navigation handlers are returned; a decoded content handler is discarded.
			if (fragmentHandler != null && fragmentHandler instanceof NavigationHandler) {
				return fragmentHandler;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/////////////////////////////////////////////////////////////////////////////
	// public methods
	/////////////////////////////////////////////////////////////////////////////

	public int describeContents() {
		return 0;
	}

	/**
	 * Call this when the handler is discarded, so a receiver registered by handleAuthErrorResponse
	 * does not stay registered with LocalBroadcastManager.
	 */
	public void destroy() {
		unregisterAuthReceiver();
	}

	/**
	 * Because it takes a FeedHandler parameter, this overloads rather than overrides
	 * Object.equals. It is chosen only when the argument's static type is FeedHandler.
	 */
	public boolean equals(FeedHandler other) {
		if (other == null) return false;
		return getClass().equals(other.getClass()) && //
				enableCache == other.enableCache && //
				FormatUtils.equalsNullable(authProviderId, other.authProviderId) && //
				FormatUtils.equalsNullable(command, other.command) && //
				FormatUtils.equalsNullable(identifier, other.identifier) && //
				FormatUtils.equalsNullable(feedCacheKey, other.feedCacheKey) && //
				FormatUtils.equalsNullable(getHandlerName(), other.getHandlerName()) && //
				FormatUtils.equalsNullable(getRequestSource(), other.getRequestSource()) && //
				FormatUtils.equalsNullable(feedCacheKey, other.feedCacheKey);
	}

	public String getFeedSource() {
		// Returns an empty string rather than null, so analytics params and comparisons always get
		// a value; getRequestSource does the same.
		return (getFeedUri() != null) ? getFeedUri().toString() : "";
	}

	public Uri getFeedUri() {
		return feedUri;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public CacheFlags getHttpURLConnectionOptions() {
		CacheFlags options = new CacheFlags();
		// The &= lets enableCache only switch caching off. A default of false stays false, and
		// enableCache=false forces false.
		options.useCache &= enableCache;
		AuthProvider provider = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getProvider(authProviderId);
		// Session headers are attached only when the provider for authProviderId matches the
		// domain of the request URI.
		if (provider != null && getRequestUri() != null && provider.matchesContentDomain(getRequestUri())) {
			options.headers = provider.getSessionPairs();
			// A provider with no session pairs turns caching off for this request.
			if (provider.getSessionPairs() == null) options.useCache = false;
			// addAuthorizationHeader receives the session pairs, which may be null, and its result
			// replaces them.
			options.headers = TheChurchApp.addAuthorizationHeader(options.headers);
		}
		return options;
	}

	/**
	 * Override this method for analytics logging.
	 */
	protected HashMap<String, Object> getParamsForLogEvent() {
		// Subclasses can extend this map. The error paths add error_description and sometimes
		// status_code before sending it as a feed_load_error event.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put(LogUtils.PARAM_FEED_URL1, getFeedSource());
		params.put(LogUtils.PARAM_REQUEST_URL, getRequestSource());
		params.put(LogUtils.PARAM_REQUEST_TYPE, getClass().getSimpleName());
		return params;
	}

	public FeedParser getParser() {
		return null;
	}

	public String getRequestSource() {
		return (getRequestUri() != null) ? getRequestUri().toString() : "";
	}

	/**
	 * Subclasses may request a different URI than the configured feed. getHttpURLConnectionOptions
	 * uses this one to match the provider's content domain.
	 */
	protected Uri getRequestUri() {
		return feedUri;
	}

	/**
	 * Get latest auth token, log back in, and refresh current action handler
	 * @param responseHeaders response header containing auth challenge
	 * @return true on success
	 */
	public boolean handleAuthErrorResponse(Map<String, String> responseHeaders) {

		// Header names are matched without regard to case. A provider id in the response replaces
		// the stored one, and if neither exists the method returns true without acting.
		String authProviderId = FormatUtils.findValueIgnoreCase("sap_auth_provider_id", responseHeaders);
		if (StringUtils2.isNotEmpty(authProviderId)) {
			this.authProviderId = authProviderId;
		}
		if (!StringUtils2.isNotEmpty(this.authProviderId)) { return true; }

		// attempt to refresh the token and reload content
		String authProviderIdsStr = FormatUtils.findValueIgnoreCase("sap_login_provider_ids", responseHeaders);
		// The comma-separated list is split without trimming, so "a,b" gives [a, b]. A header that
		// is absent or empty passes null to authenticate.
		List<String> authProviderIds = StringUtils2.isNotEmpty(authProviderIdsStr) ? Arrays.asList(authProviderIdsStr.split(",")) : null;

		//token invalid, clear the session
		String authError = FormatUtils.findValueIgnoreCase("WWW-Authenticate", responseHeaders);
		Map<String, String> parsedValues = FormatUtils.parseAttributes(authError);
		// An invalid_token error in the WWW-Authenticate attributes clears the provider's session,
		// so the authentication below starts from a cleared session.
		if ("invalid_token".equals(parsedValues.get("error"))) {
			AuthProvider provider = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getProvider(this.authProviderId);
			if (provider != null) {
				provider.clearSession(false);
			}
		}

		// Once a login has been tried, further auth errors return true without another attempt.
		if (hasAttemptedAuthLogin) { return true; }
		AuthProvider provider = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getProvider(this.authProviderId);
		if (provider == null) { return false; }
		// Registered before authenticate so that the FINISHED broadcast can reach
		// onReceiveAuthEvent.
		registerAuthReceiver();

		// only prompt for login on first known failure
		boolean hasSapToken = StringUtils2.isNotEmpty(ServiceLocator.Companion.getInstance().getAppInstance().getAppUser().getSapToken());
		// Trace: a first failure with a stored token gives login=false and refresh=true, so
		// allowPrompt is false and the refresh is silent. A second failure gives login=true and a
		// prompt if authLoginPromptAllowed. With no token, the first failure already allows a
		// prompt.
		hasAttemptedAuthLogin = hasAttemptedAuthRefresh || !hasSapToken;
		hasAttemptedAuthRefresh = true;
		isValidatingAuth = true;
		boolean allowPrompt = hasAttemptedAuthLogin && authLoginPromptAllowed();
		return provider.authenticate(null, authProviderIds, allowPrompt, ServiceLocator.Companion.getInstance().getAppInstance());
	}

	public boolean hasData() {
		return dataState == DataState.DOWNLOAD_COMPLETE;
	}

	/**
	 * See if user is authorized to view this handler
	 */
	public boolean isAuthorized() {
		ServiceLocator serviceLocator = ServiceLocator.Companion.getInstance();
		return serviceLocator.getAppInstance().getAuthManager().isLoggedIn(authProviderId);
	}

	/**
	 * Load feed and call onLoaded or onError callback upon completion.
	 * @return false if there is no source to load from
	 */
	public boolean loadData() {
		// Fails at once when there is neither a URI nor a cache key.
		if (feedUri == null && feedCacheKey == null) {
			dataState = DataState.DOWNLOAD_FAILED;
			return false;
		}
		return loadData((feedUri != null) ? feedUri.toString() : null);
	}

	protected boolean loadData(String href) {
		if (href == null && feedCacheKey == null) {
			dataState = DataState.DOWNLOAD_FAILED;
			return false;
		}
		// A load already running or finished counts as success, so repeated calls do not start
		// duplicate requests.
		if (dataState == DataState.DOWNLOADING || dataState == DataState.DOWNLOAD_COMPLETE || dataState == DataState.REFRESHING) { return true; }
		dataState = DataState.DOWNLOADING;
		AppFeedManager feedManager = AppFeedManager.getInstance();
		// A cache key takes precedence: the feed comes from loadCachedFeed by key, and href is
		// ignored.
		if (feedCacheKey != null) {
			feedManager.loadCachedFeed(feedCacheKey, getHandlerName(), this);
		} else {
			feedManager.loadFeed(href, getHandlerName(), this, getHttpURLConnectionOptions());
		}
		return true;
	}

	/**
	 * The base version ignores the reason; subclasses can override this to react to it.
	 */
	public void loadDataFailed(FailureReason reason) {
		dataState = DataState.DOWNLOAD_FAILED;
	}

	protected void onAuthRefreshSucceeded(boolean success) {
		// reload when the refresh succeeded, or when a refresh was attempted without a login
		if (success || (hasAttemptedAuthRefresh && !hasAttemptedAuthLogin)) {
			dataState = DataState.NOT_LOADED;
			loadData();
		}
		// Favorites are refreshed only after a successful refresh, and only when the root instance
		// enables them.
		if (success && ApplicationInstance.getRootInstance().isFavoritesEnabled()) {
			FavoritesManager.getInstance().getHandler(FavoriteType.APPS).refresh();
		}
	}

	protected void onParseCompleted() {

	}

	// must return event type so that sub-classes can know which event was received
	protected EventType onReceiveAuthEvent(Intent intent) {
		// With no current provider it returns NONE without acting, and the receiver stays
		// registered.
		if (ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getCurrentProvider() == null) { return EventType.NONE; }
		EventType eventTypeId = (EventType) intent.getSerializableExtra("eventType");
		switch (eventTypeId) {
			case FINISHED:
				isValidatingAuth = false;
				// The receiver is removed on FINISHED whether auth succeeded or not, so each
				// handleAuthErrorResponse round handles one result.
				unregisterAuthReceiver();
				if (intent.getBooleanExtra("success", false)) {
					onAuthRefreshSucceeded(true);
				} else {
					// A handler that already shows data keeps its state; only a handler without
					// data is marked failed.
					if (dataState != DataState.DOWNLOAD_COMPLETE && dataState != DataState.REFRESHING) {
						loadDataFailed(FailureReason.AUTH_FAILED);
					}
					// Called with false so that a reload still happens when a refresh was tried
					// without a login, under the rule in onAuthRefreshSucceeded.
					onAuthRefreshSucceeded(false);
					if (shouldLogFeedLoadError()) {
						HashMap<String, Object> params = getParamsForLogEvent();
						params.put("error_description", "Failed to refresh auth credentials for request");
						AnalyticsTracker.INSTANCE.trackEvent("feed_load_error", params);
					}
				}
				break;
			default:
				break;
		}

		// Subclasses use the returned type to add handling for other event types.
		return eventTypeId;
	}

	public boolean parseJson(String json) {
		// Also registers TriggerDataTypeAdapter. The fromJson result is dropped here too, so
		// fields land only through the instance creator, and a parse exception propagates to
		// FeedLoaded, which reports it as a load error.
		createGsonBuilder()//
				.registerTypeAdapterFactory(TriggerDataTypeAdapter.factory)//
				.registerTypeAdapterFactory(HandlerTypeAdapter.factory)//
				.create().fromJson(json, getClass());
		return true;
	}

	public void readFromParcel(Parcel in) {
		authProviderId = in.readString();
		authProviderIds = new ArrayList<String>();
		in.readStringList(authProviderIds);
		// An empty list is stored as null.
		if (authProviderIds.size() <= 0) {
			authProviderIds = null;
		}
		feedCacheKey = in.readString();
		// dataState is stored by its enum name; valueOf throws IllegalArgumentException for a name
		// that is not a DataState constant.
		dataState = Enum.valueOf(DataState.class, in.readString());
		// Booleans are stored as ints, with 1 meaning true.
		enableCache = in.readInt() == 1;
		isValidatingAuth = in.readInt() == 1;
		hasAttemptedAuthLogin = in.readInt() == 1;
		hasAttemptedAuthRefresh = in.readInt() == 1;
	}

	/**
	 * Override to determine if a failed call to auth refresh can prompt for login as a user.
	 * @return true if can prompt
	 */
	public boolean authLoginPromptAllowed() {
		return true;
	}

	protected void registerAuthReceiver() {
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(AUTH_PROVIDER_RECEIVER, new IntentFilter("authProviderEvent"));
	}

	public void setFeedUri(Uri feedUri) {
		this.feedUri = feedUri;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = (handlerName != null) ? handlerName.trim() : null;
	}

	protected boolean shouldLogFeedLoadError() {
		return false;
	}

	public String toJson() {
		return createGsonBuilder().create().toJson(this);
	}

	protected void unregisterAuthReceiver() {
		LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(AUTH_PROVIDER_RECEIVER);
	}

	public void writeToParcel(Parcel dest, int flags) {
		// The Uri is written as its string, or as null.
		String feedSource = (feedUri != null) ? feedUri.toString() : null;
		// Fields are written in a fixed order, and the reading side must consume them in that same
		// order.
		dest.writeString(handlerName);
		dest.writeString(feedSource);
		dest.writeString(authProviderId);
		dest.writeStringList(authProviderIds);
		dest.writeString(feedCacheKey);
		dest.writeString(dataState.name());
		dest.writeInt(enableCache ? 1 : 0);
		dest.writeInt(isValidatingAuth ? 1 : 0);
		dest.writeInt(hasAttemptedAuthLogin ? 1 : 0);
		dest.writeInt(hasAttemptedAuthRefresh ? 1 : 0);
	}

	/////////////////////////////////////////////////////////////////////////////
	// framework BroadcastReceiver
	/////////////////////////////////////////////////////////////////////////////

	private BroadcastReceiver AUTH_PROVIDER_RECEIVER = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Delegates so that subclasses can override onReceiveAuthEvent.
			onReceiveAuthEvent(intent);
		}
	};

	/////////////////////////////////////////////////////////////////////////////
	// FeedListener
	/////////////////////////////////////////////////////////////////////////////

	@Override
	public void FeedLoadError(Exception error) {
		if (error != null) {
			error.printStackTrace();
			Log.e(TAG, "Feed Load Error: " + error.toString());
		}
		if (shouldLogFeedLoadError()) {
			HashMap<String, Object> params = getParamsForLogEvent();
			params.put("error_description", (error != null) ? error.getLocalizedMessage() : "");
			AnalyticsTracker.INSTANCE.trackEvent("feed_load_error", params);
		}
		// A failed refresh of data already shown falls back to DOWNLOAD_COMPLETE, so the existing
		// data stays usable.
		if (dataState == DataState.REFRESHING) {
			dataState = DataState.DOWNLOAD_COMPLETE;
		} else {
			loadDataFailed(FailureReason.NONE);
		}
	}

	@Override
	public void FeedLoaded(String response, int statusCode, Map<String, String> responseHeaders, boolean priorVersionHandled) {

		// Auth handling starts here, but the method carries on: the response is still logged and
		// checked below.
		if (NetworkUtils.isAuthError(statusCode)) {
			handleAuthErrorResponse(responseHeaders);
		}

		if (NetworkUtils.isErrorStatus(statusCode) && shouldLogFeedLoadError()) {
			HashMap<String, Object> params = getParamsForLogEvent();
			params.put("error_description", response != null ? response : "");
			params.put("status_code", statusCode);
			AnalyticsTracker.INSTANCE.trackEvent("feed_load_error", params);
		}

		// Worked cases: an auth-error status with an empty body fails with AUTH_FAILED even while
		// refreshing. A non-auth error status with body "err" (3 chars) while REFRESHING returns
		// to DOWNLOAD_COMPLETE. Any error status with a body longer than 5 chars is parsed like a
		// success.
		if (NetworkUtils.isErrorStatus(statusCode) && (response == null || response.length() <= MIN_RESPONSE_CONTENT_LENGTH)) {
			FailureReason reason = NetworkUtils.isAuthError(statusCode) ? FailureReason.AUTH_FAILED : FailureReason.NONE;
			if (dataState == DataState.REFRESHING && reason != FailureReason.AUTH_FAILED) {
				dataState = DataState.DOWNLOAD_COMPLETE;
			} else {
				loadDataFailed(reason);
			}
			return;
		} else {
			boolean parsed = false;
			Exception ex = null;
			try {
				// XML goes to the subclass parser. The base getParser returns null, so XML that
				// reaches only the base class is not parsed and ends in FeedLoadError.
				if (StringUtils2.isXml(response)) {
					FeedParser parser = getParser();
					if (parser != null) {
						// clearData runs just before parsing, so old entries are dropped only when
						// a parse is actually attempted.
						clearData();
						parser.parse(response, this);
						parsed = true;
					}
				} else {
					clearData();
					parsed = parseJson(response);
				}
			} catch (Exception e) {
				ex = e;
			}
			if (parsed) {
				// With priorVersionHandled true the state becomes REFRESHING. loadData treats that
				// state as loaded, and the error paths fall back from it to DOWNLOAD_COMPLETE.
				dataState = priorVersionHandled ? DataState.REFRESHING : DataState.DOWNLOAD_COMPLETE;
				onParseCompleted();
			} else {
				// A parse that threw, or XML with no parser, is reported through FeedLoadError
				// with a plain Exception when nothing was thrown.
				FeedLoadError((ex == null) ? new Exception() : ex);
			}
		}
		// Observers are notified only on this path; the early failure return above skips
		// notifyChange.
		notifyChange();
	}

	@Override
	public void FeedNotModified(String response, Map<String, String> responseHeaders) {
		// A not-modified response keeps the current data and marks it complete without parsing.
		dataState = DataState.DOWNLOAD_COMPLETE;
	}

	public void clearData() {

	}

	//////////////////////////////////////////////////////
	// JSON Helpers
	//////////////////////////////////////////////////////

	public GsonBuilder createBaseGsonBuilder() {
		// Only fields marked @Expose are read or written, so runtime fields such as dataState and
		// the auth flags stay out of the JSON.
		return new GsonBuilder()//
				.excludeFieldsWithoutExposeAnnotation()//
				.registerTypeAdapterFactory(BooleanTypeAdapter.FACTORY)//
				.registerTypeAdapterFactory(ColorPaletteMapAdapter.factory)//
				.registerTypeAdapterFactory(DateTypeAdapter.factory)//
				.registerTypeAdapterFactory(UriTypeAdapter.FACTORY)//
				.registerTypeAdapterFactory(StringMapTypeAdapter.INSTANCE)//
				.registerTypeAdapterFactory(JsonValueTypeAdapter.FACTORY);
	}

	public GsonBuilder createGsonBuilder() {
		// The instance creator is registered for the runtime class, so fromJson into getClass() in
		// a subclass goes through it with this handler.
		return createBaseGsonBuilder()//
				.registerTypeAdapter(getClass(), new HandlerInstanceCreator(this, this));
	}

}
