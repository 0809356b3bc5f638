package com.lanmetra.util;

import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;

import java.util.Map;

/**
 * Handles the setup feed result: the instance takes over the setup, then loads its session (when
 * it has none yet) and its structure. A failed setup is reported as a Setup load error.
 */
class SetupFeedListener implements FeedListener {
    final ApplicationInstance instance;
    final AppLoadListener callback;

    SetupFeedListener(ApplicationInstance instance, AppLoadListener callback) {
        this.instance = instance;
        this.callback = callback;
    }

    @Override
    public void FeedLoadError(Exception exception) {
        if (callback != null) {
            callback.onAppLoadError(instance, AppLoadContext.Setup, exception);
        }
    }

    @Override
    public void FeedLoaded(String json, int statusCode, Map<String, String> cachedHeaders, boolean fromCache) {
        Exception error = null;
        if (NetworkUtils.isErrorStatus(statusCode)) {
            error = new Exception(String.format("Http status %d", statusCode));
        } else if (json == null) {
            error = new Exception("Feed empty");
        } else {
            try {
                instance.applySetup(json);
            } catch (Exception e) {
                error = e;
            }
        }
        if (error != null) {
            FeedLoadError(error);
            return;
        }
        if (instance.sessionConstants == null) {
            instance.downloadSessionFeed(callback);
        }
        instance.downloadStructureFeed(callback);
    }

    @Override
    public void FeedNotModified(String feedPath, Map<String, String> headers) {

    }
}
