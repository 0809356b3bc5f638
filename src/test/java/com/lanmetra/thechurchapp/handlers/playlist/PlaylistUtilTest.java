/*
 * Round-trips a PlaylistItem through playlistToJson and playlistFromJson and checks which playback
 * and download fields survive, then checks comparePlaylist. The helper item() builds a minimal
 * item whose single media URL is derived from its name, so two items built from the same name have
 * equal media while being distinct objects. The comparison cases show that comparePlaylist ignores
 * titles but looks at each item's media, position by position.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.util.StringUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The saved playlist JSON (player session, download library) and the playlist comparison. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistUtilTest {

    @Test
    public void jsonKeepsPlaybackAndDownloadState() {
        PlaylistItem item = item("a", MediaSet.MediaFormat.AUDIO);
        // A second, MP4 entry makes the JSON carry more than one media item; it must come back as
        // the video item.
        item.media.addItem(StringUtils2.parseUrl("t", "http://localhost/a.mp4"), MediaSet.MediaFormat.MP4);
        item.artist = "Artist";
        item.date = StringUtils2.parseDate("t", "2024-06-09");
        item.lastPlayedPosition = 700;
        item.downloadedFilePath = "/files/media/a.wav";
        item.downloadState = PlaylistItem.DownloadState.DOWNLOAD_COMPLETE;
        // The tracking data carries only a playId, which the round trip must keep.
        item.playTrackingData = PlayTrackingData.fromJson("{\"playId\":\"p1\"}");

        PlaylistItem back = PlaylistUtil.playlistFromJson(PlaylistUtil.playlistToJson(Collections.singletonList(item))).get(0);
        // Comparing one list against another puts every differing field in a single failure
        // message.
        assertEquals(Arrays.asList("a", "Artist", item.date, 700, "/files/media/a.wav", "p1"),
                Arrays.asList(back.title, back.artist, back.date, back.lastPlayedPosition, back.downloadedFilePath, back.playTrackingData.playId));
        assertTrue(back.isDownloadComplete());
        assertEquals("http://localhost/a.mp4", back.media.getVideoMediaItem().url.toString());
        assertTrue(item.matches(back));
        // A null playlist serialises to the JSON literal "null", not to an empty array.
        assertEquals("null", PlaylistUtil.playlistToJson(null));
    }

    @Test
    public void playlistsCompareByMediaInOrder() {
        List<PlaylistItem> list = Arrays.asList(item("a", MediaSet.MediaFormat.AUDIO), item("b", MediaSet.MediaFormat.AUDIO));
        List<PlaylistItem> renamed = Arrays.asList(item("a", MediaSet.MediaFormat.AUDIO), item("b", MediaSet.MediaFormat.AUDIO));
        renamed.get(0).title = "Other title";
        // Only the title differs, and the lists still compare equal, so titles play no part.
        assertTrue(PlaylistUtil.comparePlaylist(list, renamed));
        // The same two items swapped give false: order matters.
        assertFalse(PlaylistUtil.comparePlaylist(list, Arrays.asList(list.get(1), list.get(0))));
        assertFalse(PlaylistUtil.comparePlaylist(list, list.subList(0, 1)));
        assertFalse(PlaylistUtil.comparePlaylist(list, null));
        // A bare PlaylistItem, with no media added, does not compare equal to an item that has a
        // URL.
        assertFalse(PlaylistUtil.comparePlaylist(Collections.singletonList(item("a", MediaSet.MediaFormat.AUDIO)),
                Collections.singletonList(new PlaylistItem())));
        // The first items match but the second differ, so every position is checked, not just the
        // first.
        assertFalse(PlaylistUtil.comparePlaylist(new ArrayList<>(list), Arrays.asList(list.get(0), item("c", MediaSet.MediaFormat.AUDIO))));
    }

    private static PlaylistItem item(String name, MediaSet.MediaFormat format) {
        PlaylistItem item = new PlaylistItem();
        item.title = name;
        item.media = new MediaSet();
        item.media.addItem(StringUtils2.parseUrl("t", "http://localhost/" + name + ".wav"), format);
        return item;
    }
}
