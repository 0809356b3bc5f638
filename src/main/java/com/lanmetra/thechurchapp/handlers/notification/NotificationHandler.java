/*
 * Turns a push payload into a system notification, shown either at once or through the trigger
 * scheduler. navigate can load a feed first. onParseCompleted then gives the handler to
 * TriggerActionManager when triggers are present, or else starts a GenerateNotificationTask on the
 * application context. generateNotification builds the notification from title, subtitle, body,
 * images and actions, and puts the actions and tracking fields into a broadcast intent for
 * PushActivationReceiver. It posts the notification under an id from getRequestHash and uploads a
 * displayed metric. The parcel methods add metricsUrl and subtype after the superclass data, in
 * the same order on write and read.
 */
package com.lanmetra.thechurchapp.handlers.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.api.PushActivationReceiver;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MetricData;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.ActionAdapters;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.TriggerActionManager;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;

import java.util.List;

public class NotificationHandler extends NavigationHandler {
    public static final String TAG = "NotificationHandler";

    private static final String COMMAND_REMOVE = "remove";
    public static final String COMMAND_ADD = "add";

    public static final int IMAGE_SIZE = 256;
    public static final String NOTIFICATION_CHANNEL_ID = "sapPushNotifications";
    public static final Parcelable.Creator<NavigationHandler> CREATOR = new NavigationHandler.NavigationHandlerCreator();
    private static final String NOTIFICATION_CHANNEL_NAME = "Push Notifications";

    /**
     * Gson reads and writes these only when Expose filtering is turned on, as in
     * getActionsJsonData; metricsUrl uses the JSON key metrics_url.
     */
    @Expose public String title;
    @Expose public String subtitle;
    @Expose public String body;
    @Expose public ImageSet images;
    @Expose public List<FeedHandler> actions;
    @Expose @SerializedName("metrics_url") public String metricsUrl;
    @Expose public String subtype;

    /**
     * Waits on the image fetch, so it must run off the main thread, as GenerateNotificationTask
     * does. It returns without doing anything when body is empty.
     */
    final void generateNotification(Context context) {
        if (!hasContent()) {
            return;
        }

        // get the image if specified
        Bitmap largeIcon = null;
        if (images != null) {
            // Asks the image set for the URL that best fits a 256 by 256 square, then waits on a
            // Glide load of that size; any failure leaves largeIcon null, and the notification is
            // still shown without it.
            String imageUrl = images.getOptimalUrlString(IMAGE_SIZE, IMAGE_SIZE, null);
            try {
                largeIcon = (Bitmap) ImageLoader
                        .loadBitmap(imageUrl, GlideKt.getRequestManager(context)).submit(IMAGE_SIZE, IMAGE_SIZE).get();
            }
            catch (Exception e) {
                Log.e(TAG, e.getLocalizedMessage());
            }
        }

        DimensUtils.refresh();

        // use notification service to display a notification message
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // On Android 8+, we must create a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when the lookup by id finds none, so later calls reuse
            // it, and changing the name or importance here does not alter a channel that already
            // exists on a device.
            NotificationChannel channel = nm.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
            if (channel == null) {
                channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }
        }

        // intent delivered to the push activation receiver
        Intent clickedIntent = new Intent(context, PushActivationReceiver.class);
        // Null when there are no actions, in which case no actions extra is added.
        String actionJson = getActionsJsonData();
        if (actionJson != null) {
            clickedIntent.putExtra("actions", actionJson);
        }
        // Each extra is added only when it is non-empty, so the receiver must treat a missing key
        // as an absent value.
        if (StringUtils2.isNotEmpty(identifier)) {
            clickedIntent.putExtra("id", identifier);
        }
        if (StringUtils2.isNotEmpty(metricsUrl)) {
            clickedIntent.putExtra("metrics_url", metricsUrl);
        }
        if (StringUtils2.isNotEmpty(subtype)) {
            clickedIntent.putExtra("subtype", subtype);
        }

        // Before Android 7.0 the app name fills in a missing title; from 7.0 on the title stays
        // null. This writes the field itself, so the handler keeps the fallback title afterwards.
        if (title == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            title = TheChurchApp.getAppContext().getResources().getString(R.string.app_name);
        }

        // The same value is both the PendingIntent request code and the notification id. A repeat
        // of the same message replaces the shown notification instead of adding one, and
        // FLAG_UPDATE_CURRENT puts the new extras on the existing intent. Android 12 and later
        // require the mutability flag.
        int uniqueId = getRequestHash();
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, uniqueId, clickedIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // create and send a new notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setContentText(body);
        builder.setContentTitle(title);
        builder.setSubText(subtitle);
        // API 21 and later get the dedicated notification drawable; older versions use the
        // launcher mipmap.
        int smallIconId = Build.VERSION.SDK_INT >= 21 ? R.drawable.icon_notification : R.mipmap.icon;
        builder.setSmallIcon(smallIconId);
        builder.setLargeIcon(largeIcon);
        builder.setShowWhen(true);
        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(notificationSound);
        // BigTextStyle repeats the body and title so that long text can be expanded beyond the
        // single collapsed line.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        style.setBigContentTitle(title);
        builder.setStyle(style);
        builder.setTicker(body);
        builder.setWhen(System.currentTimeMillis());
        // Below Android 8.0 the priority sets how prominent the notification is; from 8.0 on the
        // channel's importance does this instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        Notification notification = builder.build();
        nm.notify(uniqueId, notification);

        // track the displayed event
        if (StringUtils2.isNotEmpty(identifier)) {
            MetricData metric = new MetricData();
            metric.type = "notification_event";
            metric.subtype = subtype;
            metric.action = "displayed";
            metric.id = identifier;
            AsyncDataUploader.getInstance().uploadMetric(metric, metricsUrl);
        }
    }

    private void generateNotificationAsync(Context context) {
        new GenerateNotificationTask(this, context).execute();
    }

    private String getActionsJsonData() {
        String result = null;
        if (actions != null && !actions.isEmpty()) {
            result = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().registerTypeAdapterFactory(ActionAdapters.FACTORY).create().toJson(actions);
        }
        return result;
    }

    /**
     * With a nonzero identifier hash h the id is 31 + h, so h = 5 gives 36, and every message with
     * that identifier shares one notification. Otherwise the body and action JSON are mixed in: a
     * body hash of 2 and an action hash of 3 give 31 * (31 + 2) + 3 = 1026. Int overflow wraps
     * silently.
     */
    private int getRequestHash() {
        int hash = 1;
        int idHash = StringUtils2.hash(identifier);
        if (idHash != 0) {
            hash = 31 * hash + idHash;
        }
        else {
            // hash all of the relevant content so that new messages show new notifications
            hash = 31 * hash + StringUtils2.hash(body);
            hash = 31 * hash + StringUtils2.hash(getActionsJsonData());
        }
        return hash;
    }

    /**
     * The body is the only required content, so a message with a title but an empty body is never
     * displayed.
     */
    private boolean hasContent() {
        return StringUtils2.isNotEmpty(body);
    }

    @Override
    public CacheFlags getHttpURLConnectionOptions() {
        // Turns off useCache on the superclass options, so the notification feed is not served
        // from the cache.
        CacheFlags result = super.getHttpURLConnectionOptions();
        result.useCache = false;
        return result;
    }

    @Override
    protected boolean shouldLogFeedLoadError() {
        return true;
    }

    @Override
    public void navigate(Context launchContext, int requestCode, int depth) {
        // With no feed URI and no body there is nothing to show, so it stops. With a feed URI it
        // goes on whatever the body holds, and hasContent is checked again in
        // generateNotification.
        if (!StringUtils2.hasValue(feedUri)) {
            // no data to load, process content right away but only if there is content
            if (!hasContent()) {
                return;
            }
        }

        dataState = FeedHandler.DataState.NOT_LOADED;

        if (StringUtils2.hasValue(feedUri)) {
            // load the feed first
            loadData();
        }
        else {
            // Without a feed, parsing counts as already done, and scheduling or display runs at
            // once.
            onParseCompleted();
        }
    }

    @Override
    protected void onParseCompleted() {
        super.onParseCompleted();

        // if scheduling parameters specified, add scheduler
        if (StringUtils2.hasItems(triggers)) {
            // A null command counts as add; a command other than add or remove does nothing when
            // triggers are present.
            if (command == null || COMMAND_ADD.equals(command)) {
                TriggerActionManager.getInstance().add(this);
            }
            else if (COMMAND_REMOVE.equals(command)) {
                TriggerActionManager.getInstance().remove(this);
            }
        }

        // otherwise display right away
        else {
            // Hands off to a background task because generateNotification waits for the image
            // download.
            generateNotificationAsync(TheChurchApp.getAppContext());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(metricsUrl);
        dest.writeString(subtype);
    }

    @Override
    public void readFromParcel(Parcel src) {
        super.readFromParcel(src);
        metricsUrl = src.readString();
        subtype = src.readString();
    }
}
