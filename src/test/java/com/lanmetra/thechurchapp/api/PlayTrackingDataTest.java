package com.lanmetra.thechurchapp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.media.MediaHost;
import com.lanmetra.thechurchapp.media.PlaybackManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.ContentServer;

/** The play tracking of a played item reaches the server's metrics endpoint. */
public class PlayTrackingDataTest extends AppTest {
    @Test
    public void pausedAndFinishedVideoIsTracked() {
        MediaHost.bindService();
        MainActivity main = AppHost.startApp();
        NavigationHandler.CreateHandler("video", Uri.parse(server.baseUrl() + "/feeds/media/video.xml")).navigate(main);
        Activity player = AppHost.startNext(main);
        MediaHost.advanceUntil(() -> PlaybackManager.getInstance().isActuallyPlaying());
        player.findViewById(R.id.nowplaying_play).performClick();   // pause
        player.findViewById(R.id.nowplaying_play).performClick();   // play on
        MediaHost.advanceUntil(() -> player.isFinishing() && trackedEvents().size() == 4);

        // one play of the clip: its position as it starts, the pause, the play and its position at the end
        List<JsonObject> events = trackedEvents();
        List<String> names = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        for (JsonObject event : events) {
            names.add(event.get("event").getAsString());
            if (names.get(names.size() - 1).equals("position")) positions.add(event.get("position").getAsInt());
            assertEquals(events.get(0).get("playId"), event.get("playId"));
            assertEquals("worship-night", event.get("sapId").getAsString());
            assertEquals(server.baseUrl() + "/media/clip.mp4", event.get("url").getAsString());
            assertEquals("Worship Night", event.get("title").getAsString());
        }
        Collections.sort(names);     // the uploads may arrive in any order
        Collections.sort(positions);
        assertEquals(Arrays.asList("pause", "play", "position", "position"), names);
        assertEquals(0, (int) positions.get(0));
        assertTrue(positions.get(1) > 0);
    }

    /** The play tracking bodies the server received. */
    private static List<JsonObject> trackedEvents() {
        List<JsonObject> events = new ArrayList<>();
        for (ContentServer.Request request : ContentServer.requests()) {
            if (!request.path.equals("/metrics")) continue;
            JsonObject body = JsonParser.parseString(request.bodyText()).getAsJsonObject();
            if (body.get("type").getAsString().equals("play_tracking")) events.add(body);
        }
        return events;
    }
}
