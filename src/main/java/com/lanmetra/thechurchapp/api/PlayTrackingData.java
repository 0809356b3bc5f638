package com.lanmetra.thechurchapp.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.util.ApplicationInstance;

import java.util.UUID;

/**
 * Play tracking of one play of a playlist item. Play and pause events and listening positions are
 * sent as JSON through the upload queue to the app's metrics URL. Kept with the item (JSON
 * "playTrackingData") and handed to the cast receiver, so a play keeps its playId.
 */
public class PlayTrackingData {
    @Expose
    public String playId;
    @Expose
    public String sapId;
    @Expose
    public String url;
    @Expose
    public String title;

    public PlayTrackingData(PlaylistItem item) {
        playId = UUID.randomUUID().toString();
        sapId = item.getActiveMediaItemSapId();
        url = item.getActiveMediaItemUrlString();
        title = item.title;
    }

    private static Gson gson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public void trackPlayPosition(int position) {
        send("position", position);
    }

    public void trackEvent(String event, long position) {
        send(event, position);
    }

    private void send(String event, long position) {
        ApplicationInstance instance = ApplicationInstance.getCurrentInstance();
        String metricsUrl = instance != null ? instance.getConstant("metrics_url") : null;
        if (metricsUrl == null) {
            return;
        }

        JsonObject body = gson().toJsonTree(this).getAsJsonObject();
        body.addProperty("type", "play_tracking");
        body.addProperty("event", event);
        body.addProperty("position", position);

        AsyncDataUploader.getInstance().post(body.toString(), metricsUrl);
    }

    public String toJson() {
        return gson().toJson(this);
    }

    /**
     * Null for null or unreadable JSON.
     */
    public static PlayTrackingData fromJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return gson().fromJson(json, PlayTrackingData.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
