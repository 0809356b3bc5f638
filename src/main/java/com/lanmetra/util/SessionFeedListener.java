/*
 * Handles the session feed for an app instance. A good load parses SessionConstants into the
 * owner, may start the setup download, queues the current app as a favorite for container apps and
 * refreshes the favorite apps handler. An error status, an empty body or a parse failure is passed
 * to FeedLoadError instead.
 */
package com.lanmetra.util;

import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;
import com.lanmetra.thechurchapp.dataObjects.ResourceRequestData;
import com.lanmetra.thechurchapp.dataObjects.SessionConstants;
import com.lanmetra.thechurchapp.handlers.favorites.FavoriteType;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesHandler;
import com.lanmetra.thechurchapp.handlers.favorites.FavoritesManager;

import java.util.Map;

class SessionFeedListener implements FeedListener {
    final ApplicationInstance appInstance;
    final AppLoadListener callback;
    final ApplicationInstance instance;

    SessionFeedListener(ApplicationInstance appInstance, ApplicationInstance owner, AppLoadListener appListener) {
        // The parameter and field names cross: the first argument goes into instance and the owner
        // into appInstance, which is the field the callbacks read.
        instance = appInstance;
        this.appInstance = owner;
        this.callback = appListener;
    }

    @Override
    public void FeedLoadError(Exception exception) {
        // Both checks read the current instance rather than appInstance. An error is reported only
        // while setup needs refreshing and no constants are loaded; otherwise it is dropped.
        if (ApplicationInstance.getCurrentInstance().needsToRefreshSetup && ApplicationInstance.getCurrentInstance().constants == null) {
            callback.onAppLoadError(appInstance, AppLoadContext.Session, exception);
        }
    }

    @Override
    public void FeedLoaded(String json, int statusCode, Map<String, String> cachedHeaders, boolean fromCache) {
        // The result is dropped when no instance is registered for the owner's key any more.
        if (!ApplicationInstance.hasInstanceForKey(appInstance.appKey)) return;
        // The cache delegate is set before parsing, so the callback is attached even when the load
        // fails.
        appInstance.localCache.setDelegate(callback);
        Exception error = null;
        if (NetworkUtils.isErrorStatus(statusCode)) {
            // A 404 becomes the error "Http status 404".
            error = new Exception(String.format("Http status %d", statusCode));
        } else if (json == null) {
            error = new Exception("Feed empty");
        } else {
            try {
                appInstance.sessionConstants = SessionConstants.fromJson(json);
            } catch (Exception e) {
                error = e;
            }
        }
        if (error == null) {
            // The setup download is started for the current instance, not for appInstance.
            if (ApplicationInstance.getCurrentInstance().needsToRefreshSetup) {
                ApplicationInstance.getCurrentInstance().downloadSetupFeed(callback);
            }
            FavoritesHandler handler = FavoritesManager.getInstance().getHandler(FavoriteType.APPS);

            // Only a container root app queues the current app as a favorite resource.
            if (ApplicationInstance.getRootInstance().isContainerApp()) {
                ResourceRequestData favorite_app_request = new ResourceRequestData();
                favorite_app_request.type = "app";
                favorite_app_request.resourceId = ApplicationInstance.getCurrentInstance().appKey;
                // queue this app as a resource for the favorite apps handler
                handler.queueResourceRequest(favorite_app_request);
            }

            // The handler refreshes after every successful load, whether or not a request was
            // queued.
            handler.refresh();
        } else FeedLoadError(error);
    }

    @Override
    public void FeedNotModified(String feedPath, Map<String, String> headers) {

    }
}
