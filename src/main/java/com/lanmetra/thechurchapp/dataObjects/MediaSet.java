package com.lanmetra.thechurchapp.dataObjects;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.api.MediaSetFilter;

import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The media files of one item: an audio file and video variants (MP4, HLS, RTSP). Serialized as a
 * JSON array of its items.
 */
public class MediaSet extends ArrayList<MediaSet.MediaItem> {

    public enum MediaFormat {
        UNKNOWN,
        AUDIO,
        MP4,
        M3U8,
        RTSP
    }

    /**
     * One media file. duration is in seconds; imageDownloadPath is the downloaded album art.
     */
    public static class MediaItem {
        @Expose
        public URL url;
        @Expose
        public String sapId;
        @Expose
        public MediaFormat format = MediaFormat.UNKNOWN;
        /** A MediaFormat name, used when format is not known (e.g. from a cast content type). */
        @Expose
        public String formatString;
        @Expose
        public float duration;
        @Expose
        public ImageSet images;
        @Expose
        public String imageDownloadPath;
        @Expose
        public boolean downloadable;

        public boolean isDownloadable() {
            return downloadable;
        }

        /**
         * Sets the format when it is not known yet.
         */
        public void ensureFormat(MediaFormat fallback) {
            if (format == null || format == MediaFormat.UNKNOWN) {
                format = fallback;
            }
        }

        /**
         * The format, taken from formatString when the format itself is not known.
         */
        MediaFormat getFormat() {
            if ((format == null || format == MediaFormat.UNKNOWN) && formatString != null) {
                for (MediaFormat candidate : MediaFormat.values()) {
                    if (candidate.name().equalsIgnoreCase(formatString)) {
                        ensureFormat(candidate);
                    }
                }
            }
            return format;
        }
    }

    /**
     * Decides whether the video items may be used (see VideoMediaSetFilter). Null allows them.
     */
    public transient MediaSetFilter preferenceDelegate;

    private static Gson gson() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    }

    public MediaItem CreateMediaItem() {
        return new MediaItem();
    }

    public void addItem(URL url, MediaFormat format) {
        MediaItem item = CreateMediaItem();
        item.url = url;
        item.format = format;
        add(item);
    }

    /**
     * Adds a URL whose format follows from its path (scheme rtsp, extension .m3u8 or .mp4).
     */
    public void addItem(URL url, String path) {
        MediaFormat format = MediaFormat.UNKNOWN;
        String lowerPath = path != null ? path.toLowerCase(Locale.US) : "";
        if (url != null && "rtsp".equals(url.getProtocol())) {
            format = MediaFormat.RTSP;
        } else if (lowerPath.endsWith(".m3u8")) {
            format = MediaFormat.M3U8;
        } else if (lowerPath.endsWith(".mp4")) {
            format = MediaFormat.MP4;
        }
        addItem(url, format);
    }

    private MediaItem findItem(MediaFormat format) {
        for (MediaItem item : this) {
            if (item != null && item.getFormat() == format) {
                return item;
            }
        }
        return null;
    }

    public MediaItem getAudioMediaItem() {
        return findItem(MediaFormat.AUDIO);
    }

    /**
     * The preferred video item: HLS first, then MP4, then RTSP. None while the preference delegate
     * refuses video.
     */
    public MediaItem getVideoMediaItem() {
        if (preferenceDelegate != null && !preferenceDelegate.matches(this)) {
            return null;
        }
        MediaItem item = findItem(MediaFormat.M3U8);
        if (item == null) {
            item = findItem(MediaFormat.MP4);
        }
        if (item == null) {
            item = findItem(MediaFormat.RTSP);
        }
        return item;
    }

    public URL getAudioUrl() {
        MediaItem item = getAudioMediaItem();
        return item != null ? item.url : null;
    }

    public URL getVideoUrl() {
        MediaItem item = getVideoMediaItem();
        return item != null ? item.url : null;
    }

    public String toJson() {
        return gson().toJson(this);
    }

    /**
     * Null for null, empty or unreadable JSON.
     */
    public static MediaSet fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return gson().fromJson(json, MediaSet.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * Two sets are the same media when they hold the same URLs in the same order. A null set
     * matches nothing.
     */
    public static boolean compare(MediaSet first, MediaSet second) {
        if (first == null || second == null || first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            URL firstUrl = first.get(i) != null ? first.get(i).url : null;
            URL secondUrl = second.get(i) != null ? second.get(i).url : null;
            if (firstUrl == null ? secondUrl != null : secondUrl == null || !firstUrl.toString().equals(secondUrl.toString())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The format name (a MediaFormat name) for a content type: audio/* is AUDIO, HLS playlists are
     * M3U8, video/mp4 is MP4. Null when unknown.
     */
    public static String resolveFormatOfMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }
        String type = mimeType.toLowerCase(Locale.US);
        if (type.startsWith("audio/")) {
            return MediaFormat.AUDIO.name();
        }
        if (type.contains("mpegurl")) {
            return MediaFormat.M3U8.name();
        }
        if (type.startsWith("video/mp4")) {
            return MediaFormat.MP4.name();
        }
        return null;
    }
}
