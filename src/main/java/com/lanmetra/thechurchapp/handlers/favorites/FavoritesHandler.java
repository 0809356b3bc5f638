/*
 * Keeps a server-side favorites list of apps, media items or media series as table rows, and turns
 * add, remove and refresh requests into HTTP calls through the inherited feed-loading machinery.
 * Each action moves state from READY_FOR_ACTION to ACTION_PENDING, records pendingActionType and
 * pendingActionObject, and calls loadData; updateServiceUrl and getHttpURLConnectionOptions read
 * those fields to pick the URL, method and body. Responses come back through FeedLoaded,
 * FeedLoadError, onParseCompleted or onAuthRefreshSucceeded, which usually end in
 * onPendingActionRequestFinished; that method shows messages, broadcasts refresh events and starts
 * a refresh after every add or remove. Resource requests wait in a list until a refresh of app
 * favorites has loaded rows, then go out as PATCH uploads through AsyncDataUploader.
 */
package com.lanmetra.thechurchapp.handlers.favorites;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.dataObjects.ResourceRequestData;
import com.lanmetra.thechurchapp.dataObjects.SessionConstants;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.AnalyticsTracker2;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.FormatUtils;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.TriggerActionManager;
import com.lanmetra.util.http.CacheFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoritesHandler extends TableHandler implements AsyncDataUploader.QueuedUpload.UploadListener {
    public static final String EVENT_TAG = "favoritesEvent";
    public static final String EVENT_TYPE = "eventType";
    private static final String KEY_APP = "app";
    private static final String KEY_FILTER_MEDIA_ITEM = "media-item";
    private static final String KEY_FILTER_MEDIA_SERIES = "media-series";
    private static final String KEY_IS_HOME = "is_home";
    private static final String KEY_RESOURCE_ID = "resource_id";
    private static final String KEY_TYPE = "type";
    /**
     * Caps two things: reloads of a failed feed request, and attempts to create the default home
     * app when the app favorites list is empty.
     */
    private static final int MAX_RETRY_COUNT = 3;
    private static final String TAG = "FavoritesHandler";
    /**
     * Starts as UNKNOWN, but the constructor sets it to READY_FOR_ACTION, so a new handler accepts
     * an action at once.
     */
    public FavoriteState state = FavoriteState.UNKNOWN;
    /**
     * Read once at construction; it is null when no favorites URL is configured, and
     * queuePendingResourceRequests then queues nothing.
     */
    private String baseUrl = null;
    private FavoriteType favoritesType = FavoriteType.UNKNOWN;
    private PendingActionType pendingActionType = PendingActionType.UNKNOWN;
    /**
     * Either an AppHandler or a TableRow in the shown code; cleared near the end of
     * onPendingActionRequestFinished.
     */
    private Object pendingActionObject;
    /**
     * Reset to zero by add, remove and refresh, incremented by FeedLoadError, and forced to the
     * maximum on an HTTP error response.
     */
    private int pendingActionRetryCount = 0;
    /**
     * Created lazily by queueResourceRequest; entries are unique by resourceId and type, and are
     * removed once queuePendingResourceRequests has looked at them.
     */
    private ArrayList<ResourceRequestData> pendingResourceRequests;
    /**
     * Counts consecutive attempts to add the default home app to an empty list; reset whenever the
     * list has rows or a default app is chosen.
     */
    private int prevHomeUploadAttemptCount = 0;

    public FavoritesHandler(FavoriteType favoritesType) {
        super();
        this.handlerName = "favorites";
        this.baseUrl = ApplicationInstance.getRootInstance().getFavoritesUrl();
        this.favoritesType = favoritesType;
        this.state = FavoriteState.READY_FOR_ACTION;

        // When favorites are off, state still becomes READY_FOR_ACTION and only a debug line is
        // logged; with both keys absent it reads "Favorites disabled: Missing favorites_url and
        // auth_providers".
        if (!ApplicationInstance.getRootInstance().isFavoritesEnabled()) {
            final ArrayList<String> missingKeys = new ArrayList<String>();
            if (ApplicationInstance.getRootInstance().getFavoritesUrl() == null) {
                missingKeys.add("favorites_url");
            }
            if (ApplicationInstance.getRootInstance().getAuthManager().getCurrentProvider() == null) {
                missingKeys.add("auth_providers");
            }

            final String error = String.format("Favorites disabled: Missing %s", TextUtils.join(" and ", missingKeys));
            Log.d(FavoritesHandler.TAG, error);
        }
    }

    private void executePendingResourceRequests() {
        // The uploader is asked to transmit only when at least one request was actually queued.
        if (queuePendingResourceRequests()) {
            AsyncDataUploader.transmitQueuedItems();
        }
    }

    private String getCurrentFilterName() {
        // The result is used as the filter[type] value of the refresh URL; an unknown type gives
        // an empty filter value.
        switch (this.favoritesType) {
            case APPS:
                return KEY_APP;
            case MEDIA_ITEMS:
                return KEY_FILTER_MEDIA_ITEM;
            case MEDIA_SERIES:
                return KEY_FILTER_MEDIA_SERIES;
            default:
                return "";
        }
    }

    private TableRow getItemForResourceId(String resourceId) {
        // Returns the first row whose derived resource id matches, ignoring case, or null when the
        // rows have not loaded yet.
        if (this.tableRows == null) {
            return null;
        }

        TableRow result = null;
        for (final TableRow row : this.tableRows) {
            final String rowResourceId = this.getResourceIdForObject(row);
            if (rowResourceId != null && rowResourceId.equalsIgnoreCase(resourceId)) {
                result = row;
                break;
            }
        }
        return result;
    }

    private String getMessage(Object data, PendingActionType type) {
        // The default (home) app gets no message, so adding or removing it stays silent.
        if (data instanceof AppHandler && AppFeedManager.isDefaultApp((AppHandler) data)) {
            return null;
        }

        // add or remove
        String message = null;
        String objectName = getNameForObject(data);

        if (objectName != null) {
            int format;
            // Any action other than REMOVE uses the added format; the object name fills its
            // placeholder.
            if (type == PendingActionType.REMOVE) {
                format = R.string.favorites_item_removed_format;
            } else {
                format = R.string.favorites_item_added_format;
            }

            Context context = TheChurchApp.getAppContext();
            message = String.format(context.getString(format), objectName);
        }

        return message;
    }

    private String getNameForObject(Object data) {
        String result = null;
        if (data instanceof AppHandler) {
            AppHandler app = (AppHandler) data;
            // An app only has a name when an instance is registered for its key; otherwise the
            // result stays null and getMessage shows nothing.
            if (ApplicationInstance.hasInstanceForKey(app.appKey)) {
                result = ApplicationInstance.getInstance(app.appKey).getTitle();
            }
        } else if (data instanceof TableRow) {
            TableRow handler = (TableRow) data;
            result = handler.getName();
        }
        return result;
    }

    private byte[] getPayloadForPendingAction() {
        // Only ADD sends a body; REMOVE and REFRESH send none.
        if (this.pendingActionType != PendingActionType.ADD) {
            return null;
        }

        byte[] result = null;
        Object data = this.pendingActionObject;
        JsonObject json = new JsonObject();

        // For an object that is not an AppHandler, the body is the empty JSON object "{}".
        if (data instanceof AppHandler) {
            AppHandler app = (AppHandler) pendingActionObject;
            json.add(KEY_TYPE, new JsonPrimitive(KEY_APP));
            json.add(KEY_RESOURCE_ID, new JsonPrimitive(app.appKey));
            // Marks the app as the default app on the server side.
            json.add(KEY_IS_HOME, new JsonPrimitive(new Boolean(AppFeedManager.isDefaultApp(app))));
        }

        result = json.toString().getBytes();
        return result;
    }

    private String getResourceIdForObject(Object data) {
        String result = null;

        // A row that wraps an AppHandler is matched by the app key, not by its own sapId, so an
        // app row and the AppHandler itself resolve to the same id.
        if (data instanceof TableRow) {
            final TableRow row = (TableRow) data;
            if (row.getHandler() != null) {
                final FeedHandler feedHandler = row.getHandler();
                if (feedHandler instanceof AppHandler) {
                    data = feedHandler;
                }
            }
        }

        if (data instanceof AppHandler) {
            AppHandler app = (AppHandler) data;
            result = app.appKey;
        } else if (data instanceof TableRow) {
            TableRow row = (TableRow) data;
            result = row.sapId;
        }

        return result;
    }

    private String getServiceUrlForObject(Object data) {
        return getServiceUrlForResourceId(getResourceIdForObject(data));
    }

    /**
     * The item URL uses the matched row's sapId rather than the given id: an app key whose row has
     * sapId "42" gives baseUrl + "/42". Returns null when no loaded row matches.
     */
    private String getServiceUrlForResourceId(String resourceId) {
        String result = null;
        TableRow row = this.getItemForResourceId(resourceId);
        if (row != null && row.sapId != null) {
            result = String.format("%s/%s", this.baseUrl, row.sapId);
        }
        return result;
    }

    private boolean hasResourceId(String resourceId) {
        // Uses the same case-insensitive match as getItemForResourceId, but only reports whether
        // one exists.
        if (resourceId == null) {
            return false;
        }

        if (this.tableRows != null) {
            for (TableRow row : this.tableRows) {
                String itemResourceId = this.getResourceIdForObject(row);
                if (itemResourceId != null && itemResourceId.equalsIgnoreCase(resourceId)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The single place where add, remove and refresh end, on success or failure; the steps run as
     * analytics, then user messages, then clearing the pending object, then state changes and
     * follow-up requests.
     */
    private void onPendingActionRequestFinished() {
        int numRefreshActions = 0;
        String message;

        // Cleared so the next action may prompt for login again.
        this.hasAttemptedAuthLogin = false;

        if (this.state == FavoriteState.ACTION_PENDING) {

            /****************** Analytics tracking ********************/

            if (this.favoritesType == FavoriteType.APPS
                    && (this.pendingActionType == PendingActionType.ADD ||
                    this.pendingActionType == PendingActionType.REMOVE ||
                    this.pendingActionType == PendingActionType.REFRESH)) {
                AppHandler app = ApplicationInstance.getCurrentInstance();
                if (this.pendingActionObject instanceof AppHandler) {
                    app = (AppHandler) this.pendingActionObject;
                }

                if (this.pendingActionType == PendingActionType.REMOVE) {
                    AnalyticsTracker2.trackFavoriteRemoved(app);
                } else {
                    /* Skip the add event for container apps while the app is
                       not yet in the favorites list. */
                    numRefreshActions = (ServiceLocator.Companion.getInstance().getAppInstance().isContainerApp() && !this.hasResource(app)) ?
                            0 : 1;
                    if (numRefreshActions > 0) {
                        AnalyticsTracker2.trackFavoriteAdded(app);
                    }
                }
            }

            /****************** Add/remove notifications ********************/

            if (this.pendingActionType == PendingActionType.ADD
                    || this.pendingActionType == PendingActionType.REMOVE) {

                message = this.getMessage(this.pendingActionObject, this.pendingActionType);
                if (StringUtils2.isNotEmpty(message)) {
                    DimensUtils.showMessage(message);
                }

                /****************** Refresh updates ********************/
            } else {
                if (this.pendingActionType == PendingActionType.REFRESH) {
                    if (this.favoritesType == FavoriteType.APPS) {
                        /****************** Update triggers ********************/
                        // Refresh app-specific triggers
                        TriggerActionManager.getInstance().refresh();

                        /****************** Device status metrics ********************/
                        // Resend device status metrics
                        AsyncDataUploader.getInstance().uploadDeviceStatusMetrics();
                    }

                    // Notify listeners that we refreshed the favorites
                    Intent intent = new Intent(FavoritesHandler.EVENT_TAG);
                    // The enum value travels as a serializable extra under the EVENT_TYPE key,
                    // broadcast in-process to local receivers.
                    intent.putExtra(FavoritesHandler.EVENT_TYPE, FavoritesHandler.EventType.REFRESHED);
                    LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent);
                }
            }

            /****************** Notifications ********************/
        } else if (this.state == FavoriteState.ERROR_DEFAULT ||
                this.state == FavoriteState.ERROR_AUTH) {
            // Refresh errors show nothing; only failed add or remove calls tell the user.
            if (this.pendingActionType == PendingActionType.ADD
                    || this.pendingActionType == PendingActionType.REMOVE) {
                Context context = TheChurchApp.getAppContext();
                message = context.getString(R.string.error_favorites_update);
                DimensUtils.showMessage(message);
            }
        }
        // Cleared before the refresh below is started, so that refresh runs with no object
        // attached.
        this.pendingActionObject = null;

        /****************** Resource requests and state management ********************/
        if (this.pendingActionType == PendingActionType.ADD
                || this.pendingActionType == PendingActionType.REMOVE) {
            // Add and remove are always followed by a refresh, whether they succeeded or failed;
            // state must be READY_FOR_ACTION first or refresh would ignore the call.
            this.state = FavoriteState.READY_FOR_ACTION;
            this.refresh();

        } else if (this.favoritesType == FavoriteType.APPS &&
                this.state == FavoriteState.ACTION_PENDING &&
                this.pendingActionType == PendingActionType.REFRESH) {
            // Successful refresh of app favorites: the list is now current, so pending resource
            // requests can have their sapIds resolved.
            this.state = FavoriteState.READY_FOR_ACTION;

            if (this.tableRows != null && this.tableRows.size() > 0
                    && this.pendingResourceRequests != null && this.pendingResourceRequests.size() > 0) {
                this.executePendingResourceRequests();
            }

            AppHandler homeApp = this.getHomeHandler();
            String homeKey = AppFeedManager.getDefaultAppKey();

            // add home screen app if it doesn't exist
            if (this.tableRows != null && this.tableRows.size() > 0 && homeApp != null && !AppFeedManager.isDefaultApp(homeApp)) {
                this.prevHomeUploadAttemptCount = 0;
                AppFeedManager.setDefaultApp(homeApp);
            } else if ((this.tableRows == null || this.tableRows.size() <= 0) &&
                    ServiceLocator.Companion.getInstance().getAppInstance().isContainerApp() &&
                    StringUtils2.isNotEmpty(homeKey) && (this.prevHomeUploadAttemptCount < MAX_RETRY_COUNT)) {
                // create the default app if we have an app key but no apps in favorites
                this.prevHomeUploadAttemptCount++;
                AppHandler defaultApp;
                if (ApplicationInstance.hasInstanceForKey(homeKey)) {
                    defaultApp = ApplicationInstance.getInstance(homeKey);
                } else {
                    defaultApp = new AppHandler();
                    defaultApp.appKey = homeKey;
                }
                this.add(defaultApp);
            } else if (!AppFeedManager.isAppUtilityEnabled() &&
                    !ApplicationInstance.getCurrentInstance().isLaunchedFromNetworkApp() &&
                    !ApplicationInstance.getCurrentInstance().isContainerApp() &&
                    !StringUtils2.isNotEmpty(homeKey)) {
                /* No default app key yet; set the default app to the current
                    application */
                this.prevHomeUploadAttemptCount = 0;
                AppFeedManager.setDefaultApp(ApplicationInstance.getCurrentInstance());
            } else if (this.tableRows != null && this.tableRows.size() > 0) {
                this.prevHomeUploadAttemptCount = 0;
            }

            // Dispatch app triggers if no showcase is currently active
            if (ApplicationInstance.getRootInstance().activeShowcaseHandler == null &&
                    this.state == FavoriteState.READY_FOR_ACTION) {
                ApplicationInstance.getCurrentInstance().dispatchTriggers();
            }
        } else {
            // Covers refreshes of non-app favorites and refreshes that ended in an error state;
            // both return to READY_FOR_ACTION with no pending action.
            this.pendingActionType = PendingActionType.NONE;
            this.state = FavoriteState.READY_FOR_ACTION;
        }
    }

    @Override
    public void FeedLoadError(Exception e) {
        // Retries up to MAX_RETRY_COUNT times, so one action makes at most four requests before it
        // is reported as ERROR_DEFAULT.
        super.FeedLoadError(e);

        // In case of error, try to reload a few more times.
        if (this.pendingActionRetryCount < MAX_RETRY_COUNT) {
            this.pendingActionRetryCount++;

            // Each reload resets dataState first, in the same way add, remove and refresh do
            // before calling loadData.
            this.dataState = FeedHandler.DataState.NOT_LOADED;
            this.loadData();
        } else {
            this.state = FavoriteState.ERROR_DEFAULT;
            this.onPendingActionRequestFinished();
        }
    }

    @Override
    public void FeedLoaded(String feedUri, int responseCode, Map<String, String> responseHeaders, boolean parsed) {
        // Auth errors go to the base auth handling only when a provider id is set; without one a
        // 401 or 403 falls into the error branch below.
        if (NetworkUtils.isAuthError(responseCode) && StringUtils2.isNotEmpty(this.authProviderId)) {
            this.handleAuthErrorResponse(responseHeaders);
        } else if (responseCode >= 400) {
            // Maxing the counter keeps a later FeedLoadError for this action from retrying.
            this.pendingActionRetryCount = MAX_RETRY_COUNT;
            this.state = FavoriteState.ERROR_DEFAULT;
            this.onPendingActionRequestFinished();
        } else if (this.pendingActionType == PendingActionType.ADD
                || this.pendingActionType == PendingActionType.REMOVE) {
            // A successful add or remove ends here without passing the body to the base handler;
            // the refresh that follows reloads the list.
            this.onPendingActionRequestFinished();
        } else {
            // Refresh responses, and any others, go to the base handler.
            super.FeedLoaded(feedUri, responseCode, responseHeaders, parsed);
        }
    }

    //region public
    @Override
    public boolean authLoginPromptAllowed() {
        // Only user-started add and remove calls may show a login prompt; background refreshes may
        // not.
        return this.pendingActionType == PendingActionType.ADD
                || this.pendingActionType == PendingActionType.REMOVE;
    }

    /**
     * Adds an item to the favorites list.
     */
    public void add(Object object) {
        // Calls made while another action is pending, or after an error state, are dropped rather
        // than queued.
        if (this.state == FavoriteState.READY_FOR_ACTION) {
            this.pendingActionRetryCount = 0;
            this.state = FavoriteState.ACTION_PENDING;
            this.pendingActionType = PendingActionType.ADD;
            this.pendingActionObject = object;

            this.dataState = FeedHandler.DataState.NOT_LOADED;
            this.loadData();
        }
    }

    /**
     * Returns the home screen app handler.
     */
    public AppHandler getHomeHandler() {
        // Without a break, the last row whose AppHandler has isHome set wins; null when nothing is
        // loaded or no row is marked.
        AppHandler result = null;
        if (this.tableRows != null) {
            for (final TableRow row : this.tableRows) {
                if (row.getHandler() instanceof AppHandler) {
                    if (((AppHandler) row.getHandler()).isHome) {
                        result = (AppHandler) row.getHandler();
                    }
                }
            }
        }
        return result;
    }

    @Override
    public CacheFlags getHttpURLConnectionOptions() {
        // Caching is turned off so each add, remove or refresh reaches the server.
        CacheFlags flags = super.getHttpURLConnectionOptions();

        // Disable cache
        flags.useCache = false;

        // Set the request method and payload
        switch (this.pendingActionType) {
            case ADD:
                flags.contentType = "application/json";
                // PATCH updates an entry already in the loaded list and POST creates a new one;
                // updateServiceUrl makes the same choice, picking the item URL or the base URL.
                flags.method = this.hasResource(this.pendingActionObject) ? "PATCH" : "POST";
                flags.body = this.getPayloadForPendingAction();
                break;
            case REMOVE:
                flags.method = "DELETE";
                break;
            // REFRESH keeps the method set by the base handler.
            default:
                break;
        }

        return flags;
    }

    public List<ResourceRequestData> getPendingResourceRequestsForId(String resourceId) {
        // Returns null when nothing was ever queued, and an empty list when nothing matches; the
        // match here is case-sensitive, unlike the row lookups.
        if (this.pendingResourceRequests == null) return null;

        List<ResourceRequestData> result = new ArrayList<ResourceRequestData>();
        for (ResourceRequestData data : this.pendingResourceRequests) {
            if (data.resourceId != null && data.resourceId.equals(resourceId)) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Determines if the favorites list contains the given object.
     */
    public boolean hasResource(Object object) {
        // Only rows already loaded count, so before the first refresh this returns false for every
        // object.
        String resourceId = this.getResourceIdForObject(object);
        return this.hasResourceId(resourceId);
    }
    //endregion

    @Override
    public boolean loadData() {
        // When favorites are enabled, the provider id and the feed URL are set before the base
        // load starts, so the request goes to the URL that fits the pending action.
        boolean result;
        final ApplicationInstance root = ApplicationInstance.getRootInstance();

        /****************** Authentication and data loading ********************/
        if (root.isFavoritesEnabled()) {
            this.authProviderId = root.getAuthManager().getCurrentProvider().authProviderId;
            this.updateServiceUrl();
            result = super.loadData();
        } else {
            // With favorites off, the action finishes at once and the method still reports true.
            result = true;
            this.onPendingActionRequestFinished();
        }
        return result;
    }

    //region protected
    @Override
    protected void onAuthRefreshSucceeded(boolean refreshSuccessful) {
        // A successful token refresh reloads the same pending action.
        if (refreshSuccessful) {
            // retry loading data
            this.dataState = FeedHandler.DataState.NOT_LOADED;
            this.loadData();

            // refresh failed
        } else if (this.favoritesType == FavoriteType.APPS &&
                this.state == FavoriteState.ACTION_PENDING &&
                this.pendingActionType == PendingActionType.REFRESH) {
            // After an earlier refresh attempt, state goes back to READY_FOR_ACTION without
            // calling onPendingActionRequestFinished; the session is reset, or the guest token is
            // cleared and the session feed is downloaded again.
            if (this.hasAttemptedAuthRefresh) {
                this.state = FavoriteState.READY_FOR_ACTION;
                // If we had an existing session, clear it and start over again
                AuthProvider currentProvider = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getCurrentProvider();
                if (currentProvider != null && currentProvider.getSessionPairs() != null) {
                    ServiceLocator.Companion.getInstance().resetSession();
                } else {
                    ApplicationInstance app = ServiceLocator.Companion.getInstance().getAppInstance();
                    SessionConstants sessionConstants = app.sessionConstants;
                    if (sessionConstants != null) {
                        // Clear the guest token before reloading the session feed.
                        sessionConstants.setGuestToken(null);
                    }
                    app.downloadSessionFeed(null);
                }
            } else {
                // fatal error for the user
                this.state = FavoriteState.ERROR_AUTH;
                this.onPendingActionRequestFinished();
            }
        } else {
            // fatal error for the user
            this.state = FavoriteState.ERROR_AUTH;
            this.onPendingActionRequestFinished();
        }
    }

    /**
     * A parsed refresh response completes the pending action once the rows are in place.
     */
    @Override
    protected void onParseCompleted() {
        super.onParseCompleted();
        this.onPendingActionRequestFinished();
    }
    //endregion

    @Override
    public void onQueueItemComplete(AsyncDataUploader.QueuedUpload queuedItem, byte[] response) {
        // successful resource requests will cause this method to be called.
        this.refresh();
    }

    @Override
    public void onQueueItemFailed(AsyncDataUploader.QueuedUpload queuedItem, byte[] response) {

    }

    /**
     * A null body, or one of five characters or fewer such as "[]", drops the current rows so an
     * empty list replaces stale ones; true is returned whatever the base parser reports.
     */
    @Override
    public boolean parseJson(String json) {
        /* Null out table rows if the feed is missing or too short to
           contain any entries */
        if (this.tableRows != null &&
                (json == null || json.length() <= 5)) {
            this.tableRows = null;
        }

        super.parseJson(json);

        return true;
    }

    //region resource requests
    public boolean queuePendingResourceRequests() {
        // Expects pendingResourceRequests to exist already, as created by queueResourceRequest.
        if (this.baseUrl == null) return false;

        // update the sapIds
        for (ResourceRequestData data : this.pendingResourceRequests) {
            TableRow row = getItemForResourceId(data.resourceId);
            if (row != null && row.sapId != null && data.id == null) {
                data.id = row.sapId;
            }
        }

        boolean jobsQueued = false;
        // Walking backwards keeps index removal from skipping entries; each request is removed
        // after this pass, and those still without an id are dropped unsent.
        for (int i = this.pendingResourceRequests.size() - 1; i >= 0; i--) {
            ResourceRequestData data = this.pendingResourceRequests.get(i);
            if (data.id != null) {
                AsyncDataUploader.QueuedUpload queuedItem = new AsyncDataUploader.QueuedUpload();
                AuthProvider provider = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getCurrentProvider();
                queuedItem.authProviderId = provider != null ? provider.authProviderId : null;
                queuedItem.url = String.format("%s/%s", this.baseUrl, data.id);
                queuedItem.body = data.toJson();
                queuedItem.method = "PATCH";
                queuedItem.itemId = data.id;
                // Uploads are not persisted, and this handler is their listener, so each
                // successful upload calls refresh.
                queuedItem.persist = false;
                queuedItem.listener = this;

                AsyncDataUploader.getInstance().queueItem(queuedItem);
                jobsQueued = true;
            }
            this.pendingResourceRequests.remove(i);
        }
        return jobsQueued;
    }

    /**
     * A request with the same resourceId and type as one already queued only updates that entry's
     * lastAccessedAt, keeping a single upload per resource and type.
     */
    public void queueResourceRequest(ResourceRequestData data) {
        if (this.pendingResourceRequests == null) {
            this.pendingResourceRequests = new ArrayList<ResourceRequestData>();
        }

        // Make sure we don't have any duplicates
        boolean alreadyExists = false;
        if (this.pendingResourceRequests.size() > 0) {
            for (ResourceRequestData existingData : this.pendingResourceRequests) {
                if (FormatUtils.equalsNullable(existingData.resourceId, data.resourceId) &&
                        FormatUtils.equalsNullable(existingData.type, data.type)) {
                    existingData.lastAccessedAt = data.lastAccessedAt;
                    alreadyExists = true;
                    break;
                }
            }
        }

        if (alreadyExists == false) {
            this.pendingResourceRequests.add(data);
        }
    }
    //endregion

    public void refresh() {
        // Runs only from NONE, READY_FOR_ACTION or UNKNOWN; during ACTION_PENDING or an error
        // state the call does nothing.
        switch (this.state) {
            case NONE:
            case READY_FOR_ACTION:
            case UNKNOWN:
                // Clears both auth-attempt flags and the retry counter so the refresh gets a full
                // set of login, token-refresh and reload attempts.
                this.hasAttemptedAuthLogin = false;
                this.hasAttemptedAuthRefresh = false;
                this.pendingActionRetryCount = 0;
                this.pendingActionType = PendingActionType.REFRESH;
                this.state = FavoriteState.ACTION_PENDING;
                this.dataState = FeedHandler.DataState.NOT_LOADED;
                this.loadData();
                break;
        }
    }

    /**
     * Removes the given item from the favorites list.
     */
    public void remove(Object object) {
        // Same guard as add: ignored unless state is READY_FOR_ACTION.
        if (this.state == FavoriteState.READY_FOR_ACTION) {
            this.pendingActionRetryCount = 0;
            this.pendingActionType = PendingActionType.REMOVE;
            this.pendingActionObject = object;
            this.state = FavoriteState.ACTION_PENDING;
            this.dataState = FeedHandler.DataState.NOT_LOADED;
            this.loadData();
        }
    }

    /**
     * Must run before each load; with baseUrl ".../favorites" a refresh of media items targets
     * ".../favorites?filter[type]=media-item".
     */
    protected void updateServiceUrl() {
        String url;
        switch (this.pendingActionType) {
            case REFRESH:
                url = String.format("%s?filter[type]=%s", this.baseUrl, this.getCurrentFilterName());
                break;

            case ADD:
                if (this.hasResource(this.pendingActionObject)) {
                    url = this.getServiceUrlForObject(this.pendingActionObject);
                } else {
                    url = this.baseUrl;
                }
                break;

            case REMOVE:
                // The item URL comes from the loaded rows; an object not in the list gives a null
                // URL.
                url = this.getServiceUrlForObject(this.pendingActionObject);
                break;

            default:
                // NONE and UNKNOWN leave feedUri as it was.
                return;
        }
        this.feedUri = StringUtils2.parseUri(FavoritesHandler.TAG, url);
    }

    /**
     * Sent as the EVENT_TYPE extra of the EVENT_TAG broadcast after a refresh finishes.
     */
    public enum EventType {
        NONE,
        REFRESHED
    }

    /**
     * UNKNOWN is the starting value; NONE is set after a refresh that needs no follow-up work, or
     * after an error.
     */
    public enum PendingActionType {
        UNKNOWN,
        NONE,
        ADD,
        REMOVE,
        REFRESH
    }
}
