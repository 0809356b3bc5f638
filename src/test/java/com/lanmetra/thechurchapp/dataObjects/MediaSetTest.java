/*
 * Checks how MediaSet maps content types to format names and picks its audio URL and its preferred
 * video item, which can be HLS over MP4 or none when the preference delegate refuses all video. It
 * also checks that a set survives a JSON round trip, and that compare notices a changed URL.
 */
package com.lanmetra.thechurchapp.dataObjects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmetra.util.StringUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

/** How a media set picks its audio and video files, from formats given directly or by content type. */
@RunWith(RobolectricTestRunner.class)
public class MediaSetTest {

    @Test
    public void contentTypesResolveToFormats() {
        assertEquals("AUDIO", MediaSet.resolveFormatOfMimeType("audio/mpeg"));
        assertEquals("AUDIO", MediaSet.resolveFormatOfMimeType("audio/wav"));
        // Both spellings of the HLS content type map to M3U8, whatever their case.
        assertEquals("M3U8", MediaSet.resolveFormatOfMimeType("application/vnd.apple.mpegurl"));
        assertEquals("M3U8", MediaSet.resolveFormatOfMimeType("application/x-mpegURL"));
        assertEquals("MP4", MediaSet.resolveFormatOfMimeType("video/mp4"));
        // Unknown and null content types give null rather than a default format.
        assertNull(MediaSet.resolveFormatOfMimeType("text/html"));
        assertNull(MediaSet.resolveFormatOfMimeType(null));
    }

    @Test
    public void audioAndPreferredVideoArePicked() {
        MediaSet set = new MediaSet();
        // With a path, the format is taken from its ".mp4" extension.
        set.addItem(url("clip.mp4"), "/clip.mp4");
        set.addItem(url("talk"), MediaSet.MediaFormat.UNKNOWN);
        set.get(1).formatString = "audio";                 // a format known only by name (as cast metadata gives it)
        assertEquals(url("clip.mp4"), set.getVideoMediaItem().url);
        assertEquals(url("talk"), set.getAudioUrl());
        set.addItem(url("live.m3u8"), "/live.m3u8");
        assertEquals(url("live.m3u8"), set.getVideoUrl());    // HLS before MP4
        set.preferenceDelegate = media -> false;             // video refused (e.g. a cast device without video)
        assertNull(set.getVideoMediaItem());
        assertEquals(url("talk"), set.getAudioUrl());

        // The JSON round trip keeps the items' URLs and formats, so the copy still prefers the HLS
        // item.
        MediaSet back = MediaSet.fromJson(set.toJson());
        assertTrue(MediaSet.compare(set, back));
        assertEquals(url("live.m3u8"), back.getVideoUrl());
        back.get(0).url = url("other.mp4");
        // compare looks at item URLs, so changing one URL makes the sets differ.
        assertFalse(MediaSet.compare(set, back));
        // Text that is not JSON gives null rather than an exception.
        assertNull(MediaSet.fromJson("not json"));
    }

    private static URL url(String path) {
        return StringUtils2.parseUrl("t", "http://localhost/" + path);
    }
}
