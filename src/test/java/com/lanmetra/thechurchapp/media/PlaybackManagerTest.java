/*
 * Checks PlaybackManager's duration and skip-backward on a one-item playlist, moving ExoPlayer on
 * with MediaHost's clock.
 */
package com.lanmetra.thechurchapp.media;

import static org.junit.Assert.assertEquals;

import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.StringUtils2;

import org.junit.Test;

import java.util.Collections;

/** The player's duration and the 15 s skips that stand in for next/previous with a single item. */
public class PlaybackManagerTest extends AppTest {
    @Test
    public void durationAndSingleItemRewind() {
        MediaHost.bindService();
        PlaybackManager pm = PlaybackManager.getInstance();
        // With no playlist loaded, the duration must stay at -1.
        pm.updateDuration();
        assertEquals(-1, pm.getDuration());              // nothing loaded: unknown, not 1

        PlaylistItem item = new PlaylistItem();
        item.media = new MediaSet();
        item.media.addItem(StringUtils2.parseUrl("t", server.baseUrl() + "/media/track1.wav"), MediaSet.MediaFormat.AUDIO);
        // Index 0 of the single-item list is loaded, and the test waits only for Prepared, not for
        // playback.
        pm.loadPlaylist(Collections.singletonList(item), 0, false);
        MediaHost.advanceUntil(() -> pm.getState() == PlayerState.Prepared);
        // 1500 ms is the length of the server's track1.wav.
        assertEquals(1500, pm.getDuration());

        pm.seekTo(700);
        // Seeking is asynchronous, so the wait checks both the Prepared state and the reached
        // position before skipping.
        MediaHost.advanceUntil(() -> pm.getState() == PlayerState.Prepared && pm.getPlayer().getCurrentPosition() == 700);
        pm.skipBackward();                               // 15 s back from 0.7 s: the start
        MediaHost.advanceUntil(() -> pm.getState() == PlayerState.Prepared);
        // 700 ms minus 15000 ms would be -14300 ms; the position stops at 0 instead.
        assertEquals(0, pm.getPlayer().getCurrentPosition());
    }
}
