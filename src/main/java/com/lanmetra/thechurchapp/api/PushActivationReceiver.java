package com.lanmetra.thechurchapp.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lanmetra.thechurchapp.SplashActivity;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.dataObjects.MetricData;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the tap on a notification that NotificationHandler posted: reports the "opened" metric
 * and navigates the notification's actions. Without a screen in front, the app is started and the
 * actions wait as pending handlers until it has loaded.
 */
public class PushActivationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String identifier = intent.getStringExtra("id");
        if (StringUtils2.isNotEmpty(identifier)) {
            MetricData metric = new MetricData();
            metric.type = "notification_event";
            metric.subtype = intent.getStringExtra("subtype");
            metric.action = "opened";
            metric.id = identifier;
            AsyncDataUploader.getInstance().uploadMetric(metric, intent.getStringExtra("metrics_url"));
        }

        List<FeedHandler> handlers = createHandlers(intent.getStringExtra("actions"));

        if (TheChurchApp.getCurrentActivity() == null) {
            TheChurchApp.pendingSapHandlers.addAll(handlers);
            Intent launchIntent = new Intent(context, SplashActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } else {
            NavigationHandler.queueSapHandlers(handlers);
        }
    }

    /**
     * The actions JSON is an array of handlers; each element becomes one handler.
     */
    private List<FeedHandler> createHandlers(String actionsJson) {
        List<FeedHandler> handlers = new ArrayList<>();
        if (StringUtils2.isNotEmpty(actionsJson)) {
            for (JsonElement element : new JsonParser().parse(actionsJson).getAsJsonArray()) {
                FeedHandler handler = FeedHandler.CreateHandler(String.format("[%s]", element));
                if (handler != null) {
                    handlers.add(handler);
                }
            }
        }
        return handlers;
    }
}
