/*
 * Checks that the playlist feed parser turns XML feeds into PlaylistItem objects with their
 * metadata, MediaSet, sharing data and download state. Feed files are read from the stubs
 * directory, and their {{server}} token is replaced with SERVER, so every expected URL is SERVER
 * plus a path. Two entry points are exercised: PlaylistParser.parse, which fills a
 * PlaylistHandler's playlist and sharingData fields, and PlaylistUtil.deserializePlaylistFromXML,
 * which returns the list directly.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** The playlist feed format (PlaylistParser), as the sample feeds and broken feeds give it. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {
    /**
     * Base put in place of {{server}} by feed(); the feed URLs and the expected URLs both come
     * from it, so changing it keeps them in step.
     */
    private static final String SERVER = "http://localhost:8080";

    @Test
    public void feedItemsBecomePlaylistItems() throws Exception {
        PlaylistHandler handler = new PlaylistHandler();
        // The handler is the output: parse fills its playlist and sharingData, which the
        // assertions below read.
        new PlaylistParser().parse(feed("audio.xml"), handler);
        assertEquals(3, handler.playlist.size());
        PlaylistItem first = handler.playlist.get(0);
        assertEquals(Arrays.asList("Walking in Faith", "Pastor Daniel Ruiz", "Sermons"), Arrays.asList(first.title, first.artist, first.appTitle));
        assertEquals(Arrays.asList("Series: Hebrews, part 1"), first.alternativeRows);
        assertEquals(PlaylistItem.DownloadState.ONLINE_FILE, first.downloadState);
        MediaSet.MediaItem audio = first.media.getAudioMediaItem();
        assertEquals(SERVER + "/media/track1.wav", audio.url.toString());
        // A delta of 0 means the parsed float duration must be exactly 1.5.
        assertEquals(1.5f, audio.duration, 0);
        assertTrue(audio.isDownloadable());
        assertEquals("hebrews-1", audio.sapId);
        assertEquals(SERVER + "/images/media/art1.png", audio.images.getOptimalUrl(-1, 0, null).toString());
        assertTrue(handler.sharingData.hasContent());

        // audio and video of one item: the audio first, sapid and album art on both, video not downloadable
        List<PlaylistItem> video = PlaylistUtil.deserializePlaylistFromXML(feed("video.xml"));
        MediaSet media = video.get(0).media;
        // The item has both audio and video, yet index 0 is AUDIO, so the MediaSet is expected to
        // keep audio first.
        assertEquals(MediaSet.MediaFormat.AUDIO, media.get(0).format);
        assertEquals(SERVER + "/media/clip.mp4", media.getVideoMediaItem().url.toString());
        assertEquals("worship-night", media.getVideoMediaItem().sapId);
        assertEquals(SERVER + "/images/media/poster.png", media.getVideoMediaItem().images.getOptimalUrl(-1, 0, null).toString());
        assertFalse(media.getVideoMediaItem().isDownloadable());

        // an item without audio has only its video; a broken feed gives no playlist
        List<PlaylistItem> videoOnly = PlaylistUtil.deserializePlaylistFromXML(
                "<data><content><item><title>Live</title><m3u8>" + SERVER + "/live.m3u8</m3u8></item></content></data>");
        assertNull(videoOnly.get(0).media.getAudioMediaItem());
        assertEquals(MediaSet.MediaFormat.M3U8, videoOnly.get(0).media.getVideoMediaItem().format);
        // Truncated XML yields null, not an empty list, so callers of deserializePlaylistFromXML
        // must check for null.
        assertNull(PlaylistUtil.deserializePlaylistFromXML("<data><content><item><title>cut off"));
    }

    private static String feed(String name) throws Exception {
        // The path is relative to the directory the tests run in, and the bytes are decoded as
        // UTF-8 so non-ASCII text in the feeds survives.
        String xml = new String(Files.readAllBytes(Paths.get("stubs/content/feeds/media", name)), StandardCharsets.UTF_8);
        return xml.replace("{{server}}", SERVER);
    }
}
