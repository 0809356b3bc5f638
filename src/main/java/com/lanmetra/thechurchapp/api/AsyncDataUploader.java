package com.lanmetra.thechurchapp.api;

import android.Manifest;
import android.content.IntentFilter;

import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.auth.AuthProvider;
import com.lanmetra.thechurchapp.dataObjects.MetricData;
import com.lanmetra.util.AnalyticsTracker;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ServiceLocator;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The upload queue. Items wait in the queue until transmitQueuedItems moves them into the
 * transmit data and sends them; the waiting and sending items that persist are saved (Gson, in the
 * no-backup preferences), so they are sent again after a restart. An upload refused for want of
 * login starts the provider's authentication and waits in the queue until it finishes.
 */
public class AsyncDataUploader {
    private static final String PREF_QUEUE = "asyncDataUploaderQueue";
    private static AsyncDataUploader instance;

    private final List<QueuedUpload> queue = new ArrayList<>();
    private final HashMap<String, QueuedUpload> transmitData;
    private AuthFinishedReceiver authReceiver;

    /** One upload: a request to url with method and body, made with its auth provider's session. */
    public static class QueuedUpload {

        public interface UploadListener {
            void onQueueItemComplete(QueuedUpload item, byte[] response);

            void onQueueItemFailed(QueuedUpload item, byte[] response);
        }

        public String queueId;
        public String url;
        public String method;
        public String body;
        public String authProviderId;
        public String tag;
        public String itemId;
        /** Kept across restarts until sent. */
        public boolean persist = true;
        /** Sent as soon as it is queued. */
        public boolean immediate;
        public boolean requestHadAuthorization;
        /** The auth provider whose session the request carried. */
        public transient AuthProvider authHandler;
        public transient UploadListener listener;
        transient boolean sending;

        /** The upload failed (status 0 = no answer). */
        void complete(byte[] data, int status, Exception error) {
            String description = error != null ? String.valueOf(error.getMessage()) : (data != null ? new String(data, StandardCharsets.UTF_8) : "");
            AnalyticsTracker.INSTANCE.trackEvent("uploader_error", new UploadErrorParams(this, status, description, false));
            if (listener != null) listener.onQueueItemFailed(this, data);
        }

        /** The upload was refused for want of login: authenticate, then send it again. */
        void complete(List<String> loginProviderIds, int status) {
            boolean willRetry = authHandler.authenticate(null, loginProviderIds, true, ServiceLocator.Companion.getInstance().getAppInstance());
            AnalyticsTracker.INSTANCE.trackEvent("uploader_error", new UploadErrorParams(this, status, "Authorization required", willRetry));
            if (willRetry) {
                AsyncDataUploader.getInstance().queueAfterAuth(this);
            } else if (listener != null) {
                listener.onQueueItemFailed(this, null);
            }
        }
    }

    private AsyncDataUploader() {
        HashMap<String, QueuedUpload> saved = new Gson().fromJson(TheChurchApp.getNoBackupPreferences().getString(PREF_QUEUE, null), new UploadQueueTypeToken(this).getType());
        transmitData = saved != null ? saved : new HashMap<String, QueuedUpload>();
    }

    public static AsyncDataUploader getInstance() {
        if (instance == null) {
            instance = new AsyncDataUploader();
        }
        return instance;
    }

    /** Items waiting to be sent. */
    public List<QueuedUpload> getQueue() {
        return queue;
    }

    /** Items being sent, by queue id. */
    public Map<String, QueuedUpload> getTransmitData() {
        return transmitData;
    }

    public void queueItem(QueuedUpload item) {
        if (item.queueId == null) {
            item.queueId = UUID.randomUUID().toString();
        }
        queue.add(item);
        saveTransmitData();
        if (item.immediate) {
            transmitQueuedItems();
        }
    }

    /** Saves the waiting and sending items that persist. */
    public void saveTransmitData() {
        HashMap<String, QueuedUpload> saved = new HashMap<>();
        for (QueuedUpload item : transmitData.values()) {
            if (item.persist) saved.put(item.queueId, item);
        }
        for (QueuedUpload item : queue) {
            if (item.persist) saved.put(item.queueId, item);
        }
        TheChurchApp.getNoBackupPreferences().edit().putString(PREF_QUEUE, new Gson().toJson(saved)).apply();
    }

    /** Sends every waiting item and every saved one not being sent yet. */
    public static void transmitQueuedItems() {
        AsyncDataUploader uploader = getInstance();
        for (QueuedUpload item : uploader.queue) {
            uploader.transmitData.put(item.queueId, item);
        }
        uploader.queue.clear();
        uploader.saveTransmitData();
        for (QueuedUpload item : new ArrayList<>(uploader.transmitData.values())) {
            if (!item.sending) {
                uploader.send(item);
            }
        }
    }

    private void send(QueuedUpload item) {
        item.sending = true;
        CacheFlags flags = new CacheFlags();
        flags.useCache = false;
        flags.method = item.method;
        if (item.body != null) {
            flags.body = item.body.getBytes(StandardCharsets.UTF_8);
            flags.contentType = "application/json";
        }
        item.authHandler = ServiceLocator.Companion.getInstance().getAppInstance().getAuthManager().getProvider(item.authProviderId);
        if (item.authHandler != null) {
            flags.headers = item.authHandler.getSessionPairs();
        }
        flags.headers = TheChurchApp.addAuthorizationHeader(flags.headers);
        item.requestHadAuthorization = TheChurchApp.hasAuthorizationHeader(flags.headers);
        new HttpRequest(new UploadCallback(item)).fetch(item.url, null, flags);
    }

    /** Puts an item back in the queue until the auth provider reports that it finished. */
    void queueAfterAuth(QueuedUpload item) {
        item.sending = false;
        queue.add(item);
        saveTransmitData();
        if (authReceiver == null) {
            authReceiver = new AuthFinishedReceiver(this);
            LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(authReceiver, new IntentFilter("authProviderEvent"));
        }
    }

    public void unregisterAuthReceiver() {
        if (authReceiver != null) {
            LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(authReceiver);
            authReceiver = null;
        }
    }

    /** Queues a POST of the metric (as JSON) to url and sends it. */
    public void uploadMetric(MetricData metric, String url) {
        post(new Gson().toJson(metric), url);
    }

    /** Sends the device's push, notification and location state to the app's metrics_url. */
    public void uploadDeviceStatusMetrics() {
        HashMap<String, Object> status = new HashMap<>();
        status.put("type", "device_status");
        status.put("push_token", TheChurchApp.getAppPreferences().getString("PushDeviceToken", null));
        status.put("notifications_enabled", NotificationManagerCompat.from(TheChurchApp.getAppContext()).areNotificationsEnabled());
        status.put("location_permission", TheChurchApp.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION));
        post(new Gson().toJson(status), ApplicationInstance.getCurrentInstance().getConstant("metrics_url"));
    }

    void post(String json, String url) {
        if (url == null) return;
        QueuedUpload item = new QueuedUpload();
        item.url = url;
        item.method = "POST";
        item.body = json;
        item.immediate = true;
        queueItem(item);
    }
}
