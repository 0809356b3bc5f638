/*
 * Observable model of one playlist track: text fields, a media set with audio and video items,
 * download progress and the last play position, with exposed fields serialized by Gson. The active
 * media item is picked from the playback manager's video mode on first use and cached until
 * resetActiveMediaItem, and the art, colour, format, id and URL lookups go through it. Audio
 * source and album art prefer downloaded local paths over remote URLs. Cast metadata is built from
 * the active item and reused while the playback manager reports the cast item as current.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import android.widget.Toast;

import androidx.databinding.BaseObservable;

import com.google.android.gms.cast.MediaMetadata;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.cast.CastUtil;

import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlaylistItem extends BaseObservable {

    private static final String TAG = "PlaylistItem";
    public static final String LEGACY_DOWNLOAD_DIR = "/Android/data/lanmetra/media/";

    // region Nested Classes

    public enum DownloadState {
        /**
         * Offline-copy lifecycle; clearOfflineData returns an item to ONLINE_FILE, and only
         * DOWNLOAD_COMPLETE together with a file path makes isDownloadComplete true.
         */
        UNKNOWN,
        ONLINE_FILE,
        DOWNLOAD_PENDING,
        DOWNLOAD_IN_PROGRESS,
        DOWNLOAD_COMPLETE,
        DOWNLOAD_FAILED,
        DELETED;
    }

    // endregion

    @Expose
    public String title;

    /**
     * Serialized as subtitle; getSubtitle prefers it over the date and the first extra row.
     */
    @Expose
    @SerializedName("subtitle")
    public String artist;

    @Expose
    public Date date;

    @Expose
    public MediaSet media;

    /**
     * Serialized as extraSubtitles; only the first entry feeds getSubtitle and getTextArray.
     */
    @Expose
    @SerializedName("extraSubtitles")
    public List<String> alternativeRows;

    @Expose
    public String appTitle;

    /**
     * Local audio file, serialized as audioDownloadPath; getAudioSource uses it only when the
     * state is also DOWNLOAD_COMPLETE.
     */
    @Expose
    @SerializedName("audioDownloadPath")
    public String downloadedFilePath;

    /**
     * Serialized as playPosition and passed to cast loading; -1 means never played, which together
     * with a finished download makes the item new.
     */
    @Expose
    @SerializedName("playPosition")
    public int lastPlayedPosition = -1;

    //region ### CCL Stuff ###

    private MediaMetadata castMediaMetadata = null;

    //endregion

    //region ### VM Stuff ###

    @Expose
    public PlayTrackingData playTrackingData = null;

    @Expose
    public DownloadState downloadState = DownloadState.UNKNOWN;

    /**
     * Progress figures are not exposed to serialization; clearOfflineData puts the remaining time
     * back to -1.
     */
    public long downloadTotalBytes = 0;
    public long downloadBytesComplete = 0;
    public long downloadTimeRemaining = -1;

    /**
     * Cached result of getActiveMediaItem; resetActiveMediaItem clears it so the next lookup picks
     * again from the current video mode.
     */
    private MediaSet.MediaItem activeMediaItem = null;

    //endregion

    //region ### Getters/Setters ###

    private MediaMetadata getCastMediaMetadata(SharingData sharingData) {
        // Rebuilt on first use and whenever the playback manager says the cast item is not
        // current, so the cached value is reused only for the item already casting; the media type
        // follows video mode and the id comes from the active item.
        if (castMediaMetadata == null || !PlaybackManager.getInstance().isCastCurrentItem()) {
            castMediaMetadata = CastUtil.buildMediaInfo(PlaybackManager.getInstance().videoMode ? MediaMetadata.MEDIA_TYPE_MOVIE : MediaMetadata.MEDIA_TYPE_MUSIC_TRACK, getActiveMediaItem() != null ? getActiveMediaItem().sapId : null, title, getSubtitle(), media, getActiveAlbumArtImages(), new PlayTrackingData(this), sharingData);
        }
        return castMediaMetadata;
    }

    private MediaSet getMediaSet() {
        // Creates an empty set on demand, so this getter never returns null.
        if (media == null) media = new MediaSet();
        return media;
    }

    //endregion

    //region ### CCL Methods ###

    public void cast(SharingData sharingData) {
        // Starts casting from lastPlayedPosition, -1 when the item was never played.
        CastUtil.loadMedia(getActiveMediaItemUrlString(), getCastMediaMetadata(sharingData), true, lastPlayedPosition);
    }

    public void clearOfflineData() {
        // Drops the local audio and art paths and returns the state to ONLINE_FILE, so
        // getAudioSource and getAlbumArtSource fall back to remote URLs.
        downloadedFilePath = null;
        if (getAudioMediaItem() != null) getAudioMediaItem().imageDownloadPath = null;
        downloadTimeRemaining = -1;
        downloadState = DownloadState.ONLINE_FILE;
    }

    //endregion

    //region ### VM Methods ###

    public void ensureMediaSetHasAtLeastOneItem() {
        // Adds one new media item when the set is missing or has nothing at index 0; an existing
        // first item is left as it is.
        if (media == null || media.get(0) == null) {
            if (media == null) media = new MediaSet();
            media.add(media.CreateMediaItem());
        }
    }

    public ImageSet getActiveAlbumArtImages() {
        MediaSet.MediaItem mediaItem = getActiveMediaItem();
        return mediaItem != null ? mediaItem.images : null;
    }

    public String getActiveColorHex() {
        ImageSet.ImageSpec imageSpec = getActiveImageSpec();
        return imageSpec != null ? imageSpec.color : null;
    }

    public ImageSet.ImageSpec getActiveImageSpec() {
        ImageSet imageSet = getActiveMediaItem() != null ? getActiveMediaItem().images : null;
        // Null when there is no active item or it has no images.
        return imageSet != null ? imageSet.getOptimalImageSpec(-1, 0, null) : null;
    }

    public MediaSet.MediaItem getActiveMediaItem() {
        if (activeMediaItem == null) {
            // Chosen once from video mode on first call; later mode changes take effect only after
            // resetActiveMediaItem.
            activeMediaItem = PlaybackManager.getInstance().videoMode ? getMediaSet().getVideoMediaItem() : getMediaSet().getAudioMediaItem();
        }
        return activeMediaItem;
    }

    public MediaSet.MediaFormat getActiveMediaItemFormat() {
        MediaSet.MediaItem item = getActiveMediaItem();
        return item != null ? item.format : MediaSet.MediaFormat.UNKNOWN;
    }

    public String getActiveMediaItemSapId() {
        MediaSet.MediaItem item = getActiveMediaItem();
        return item != null ? item.sapId : null;
    }

    public String getActiveMediaItemUrlString() {
        MediaSet.MediaItem item = getActiveMediaItem();
        URL url = item != null ? item.url : null;
        return FallbackStrings.urlToString(url, null);
    }

    public ImageSet getAlbumArtImages() {
        // Unlike the active-art lookups, this always reads the audio item, whatever the video
        // mode.
        MediaSet.MediaItem audioMediaItem = getMediaSet().getAudioMediaItem();
        return audioMediaItem != null ? audioMediaItem.images : null;
    }

    public String getAlbumArtSource() {
        // A downloaded image path wins over the remote art URL.
        String downloadPath = getAudioMediaItemImageDownloadPath();
        if (downloadPath != null) {
            return downloadPath;
        }
        return FallbackStrings.urlToString(getAlbumArtUrl(), null);
    }

    public URL getAlbumArtUrl() {
        return getAlbumArtUrlForWidth(-1);
    }

    public URL getAlbumArtUrlForWidth(int width) {
        ImageSet images = getAlbumArtImages();
        return images != null ? images.getOptimalUrl(width, 0, null) : null;
    }

    public String getAlternativeRow(int index) {
        // Callers pass a non-negative index; an index at or past the size yields null, as does a
        // missing list.
        if (alternativeRows != null && index < alternativeRows.size()) {
            return alternativeRows.get(index);
        } else {
            return null;
        }
    }

    public MediaSet.MediaItem getAudioMediaItem() {
        return getMediaSet().getAudioMediaItem();
    }

    public String getAudioMediaItemImageDownloadPath() {
        MediaSet.MediaItem audioMediaItem = getAudioMediaItem();
        return audioMediaItem != null ? audioMediaItem.imageDownloadPath : null;
    }

    public URL getAudioMediaItemImageDownloadUrl() {
        ImageSet imageSet = getAudioMediaItem() != null ? getAudioMediaItem().images : null;
        // Asks the image set for a URL sized to the screen in both dimensions.
        return imageSet != null ? imageSet.getOptimalUrl(ActivityUtils.getScreenSize(), ActivityUtils.getScreenSize(), null) : null;
    }

    public String getAudioSource() {
        // The local file is used only when a path exists and the state is DOWNLOAD_COMPLETE;
        // otherwise the remote URL string, which may be null.
        if (isDownloadComplete()) {
            return downloadedFilePath;
        }
        return getAudioUrlString();
    }

    public URL getAudioUrl() {
        return getMediaSet().getAudioUrl();
    }

    public String getAudioUrlString() {
        return FallbackStrings.urlToString(getAudioUrl(), null);
    }

    public String getSubtitle() {
        // Fallback order is artist, then the date in the default locale's long format, then the
        // first extra row, else null.
        if (StringUtils2.hasText(artist)) {
            return artist;
        } else if (date != null) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
            return df.format(date);
        } else if (alternativeRows != null && alternativeRows.size() > 0) {
            return alternativeRows.get(0);
        }
        return null;
    }

    /**
     * Unlike getSubtitle, collects every present value in the order title, artist, date, first
     * extra row; a title plus a date gives two entries, and an item with none gives an empty list.
     */
    public List<String> getTextArray() {
        List<String> textArray = new ArrayList<String>();
        if (StringUtils2.hasText(title)) {
            textArray.add(title);
        }
        if (StringUtils2.hasText(artist)) {
            textArray.add(artist);
        }
        if (date != null) {
            DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
            textArray.add(df.format(date));
        }
        if (alternativeRows != null && alternativeRows.size() > 0) {
            textArray.add(alternativeRows.get(0));
        }
        return textArray;
    }

    public MediaSet.MediaItem getVideoMediaItem() {
        return getMediaSet().getVideoMediaItem();
    }

    public boolean isDownloadComplete() {
        return StringUtils2.hasText(downloadedFilePath) && downloadState == DownloadState.DOWNLOAD_COMPLETE;
    }

    public boolean isDownloadable() {
        MediaSet.MediaItem audioMediaItem = getMediaSet().getAudioMediaItem();
        return audioMediaItem != null ? audioMediaItem.isDownloadable() : false;
    }

    public boolean isNew() {
        // New means downloaded but never played.
        return isDownloadComplete() && lastPlayedPosition < 0;
    }

    public boolean matches(PlaylistItem otherItem) {
        // Equal by identity or by comparing the two media sets; titles and other text play no
        // part.
        return this == otherItem || (otherItem != null && MediaSet.compare(media, otherItem.media));
    }

    public void resetActiveMediaItem() {
        activeMediaItem = null;
    }

    public void showToastUnableToDownload() {
        // Quotes the title, or uses a fixed phrase when it is blank, inserts it into the string
        // resource and shows it as a long toast.
        String trackName = StringUtils2.hasText(title) ? String.format("\"%s\"", title) : "This audio";
        String message = String.format(TheChurchApp.getAppContext().getResources().getString(R.string.audioTrackUnableToDownload), trackName);
        Toast.makeText(TheChurchApp.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    //endregion
}
