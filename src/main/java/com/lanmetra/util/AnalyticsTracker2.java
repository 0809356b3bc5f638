package com.lanmetra.util;

import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.handlers.app.AppHandler;

import java.util.HashMap;

/**
 * Push registration of an app with the app's push_token_url, and the favourite events.
 */
public final class AnalyticsTracker2 {

    private AnalyticsTracker2() {
    }

    /**
     * For example app key "ABC" gives "PushRegistered_ABC".
     */
    private static String getRegisteredKey(AppHandler app) {
        return String.format("%s_%s", "PushRegistered", app.appKey);
    }

    public static boolean isPushRegistered(AppHandler app) {
        return TheChurchApp.getAppPreferences().getBoolean(getRegisteredKey(app), false);
    }

    static void setPushRegistered(AppHandler app) {
        SharedPreferences.Editor editor = TheChurchApp.getAppPreferences().edit();
        editor.putBoolean(getRegisteredKey(app), true);
        editor.commit();
    }

    /**
     * Fetches the device token in the background; PushTokenSuccessListener then hands it to
     * registerDeviceToken.
     */
    public static void registerPush(AppHandler app) {
        new PushRegistrationTask(app).execute();
    }

    /**
     * POSTs {"token","appkey","platform"} to the current app's push_token_url. The app counts as
     * registered once the server accepts it. Without a push_token_url nothing is sent.
     */
    public static void registerDeviceToken(AppHandler app, String token) {
        String url = ApplicationInstance.getCurrentInstance().getConstant("push_token_url");
        if (!StringUtils2.isNotEmpty(url) || app == null) {
            return;
        }

        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        body.addProperty("appkey", app.appKey);
        body.addProperty("platform", "android");

        AsyncDataUploader.QueuedUpload upload = new AsyncDataUploader.QueuedUpload();
        upload.url = url;
        upload.body = body.toString();
        upload.method = "POST";
        upload.tag = "PushToken";
        upload.persist = false;
        upload.immediate = true;
        upload.listener = new PushTokenUploadListener(app);
        AsyncDataUploader.getInstance().queueItem(upload);
    }

    public static void trackFavoriteAdded(AppHandler app) {
        trackFavoriteEvent("favorite_added", app);
    }

    public static void trackFavoriteRemoved(AppHandler app) {
        trackFavoriteEvent("favorite_removed", app);
    }

    private static void trackFavoriteEvent(String event, AppHandler app) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appkey", app != null && app.appKey != null ? app.appKey : "");
        AnalyticsTracker.INSTANCE.trackEvent(event, params);
    }
}
