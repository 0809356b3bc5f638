/*
 * Navigation handler that turns a playlist feed, or a playlist the playback manager already holds,
 * into a loaded player shown in MediaActivity through one lazily built MediaFragment. loadData
 * either starts a feed download, after pausing playback and raising a cast request, or, when there
 * is no feed URI, marks the data complete and loads the player at once. A successful FeedLoaded
 * then clears that cast flag and loads the player too. loadPlayer reconciles the handler's
 * playlist with the one playing and the saved one before handing the list, start index and video
 * choice to PlaybackManager.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.media.MediaActivity;
import com.lanmetra.thechurchapp.media.MediaFragment;
import com.lanmetra.thechurchapp.media.PlaybackManager;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;

import java.util.ArrayList;
import java.util.Map;

public class PlaylistHandler extends NavigationHandler {

    private static final String TAG = "PlaylistHandler";

    /**
     * Built on first getFragment call and dropped by resetFragment, so the next call builds a
     * fresh MediaFragment for this handler.
     */
    protected HandlerFragment fragment = null;

    /**
     * Set true whenever loadData gets past its state checks; carried across parcelling as a single
     * byte.
     */
    public boolean autoPlay = false;

    /**
     * Start index into the playlist, serialized as selectedIndex; -1 means not chosen yet, and
     * getOriginalPlaylistPosition then derives it from the handler name.
     */
    @Expose
    @SerializedName("selectedIndex")
    public int playlistPosition = -1;

    @Expose
    public ArrayList<PlaylistItem> playlist;

    public SharingData sharingData = null;

    /**
     * When true, loadPlayer asks for video even if the handler type is not PlayVideo; loadPlayer
     * restores it from the saved video flag.
     */
    public boolean requestsVideo;

    public PlaylistHandler() {
    }

    public PlaylistHandler(HandlerType type) {
        this.type = type;
    }

    @Override
    public void FeedLoadError(Exception ex) {
        super.FeedLoadError(ex);

        // Closing media on failure leaves no player waiting for a playlist that will not arrive,
        // then the generic error title is shown.
        PlaybackManager.getInstance().closeMedia();

        String title = TheChurchApp.getAppContext().getResources().getString(R.string.error_default_title);
        DimensUtils.showMessage(title);
    }

    @Override
    public void FeedLoaded(String content, int responseCode, Map<String, String> headers, boolean isCached) {
        super.FeedLoaded(content, responseCode, headers, isCached);

        // Only a feed that yielded data clears the cast flag raised in loadData and loads the
        // player.
        if (hasData()) {
            PlaybackManager.getInstance().castRequested = false;
            PlaybackManager.getInstance().notifyChange();
            loadPlayer();
        }
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new MediaFragment(this);
        }
        return fragment;
    }

    @Override
    public Intent getIntent(Context context) {
        Intent intent = super.getIntent(context);
        // REORDER_TO_FRONT brings an existing MediaActivity forward and SINGLE_TOP reuses it when
        // it is already on top, so opening a playlist does not stack players.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    public FeedParser getParser() {
        return new PlaylistParser();
    }

    @Override
    public Class<?> getTargetActivityClass() {
        return MediaActivity.class;
    }

    @Override
    public boolean loadData() {

        // A download in progress or finished counts as success, so repeated calls neither restart
        // it nor reset autoPlay and the position.
        if (dataState == FeedHandler.DataState.DOWNLOADING || dataState == FeedHandler.DataState.DOWNLOAD_COMPLETE)
            return true;

        // A failed download is reported as false and is not retried here.
        if (dataState == FeedHandler.DataState.DOWNLOAD_FAILED) return false;

        autoPlay = true;
        // Resolved before either branch so the feed path and the direct path start from the same
        // index.
        playlistPosition = getOriginalPlaylistPosition();
        if (feedUri != null) {
            // Playback pauses and a cast request is announced while the feed downloads; FeedLoaded
            // clears the flag once data arrives.
            PlaybackManager.pauseIfActive();
            PlaybackManager.getInstance().castRequested = true;
            PlaybackManager.getInstance().notifyChange();
            loadData(feedUri.toString());
        } else {
            // With no feed URI there is nothing to download, so the state is marked complete and
            // loadPlayer works from the handler's own, the playing or the saved playlist.
            dataState = FeedHandler.DataState.DOWNLOAD_COMPLETE;
            loadPlayer();

            HandlerFragment fragment = getFragment();
            // Content is refreshed only when the fragment already has a view.
            if (fragment != null && fragment.getView() != null) {
                fragment.initializeContent();
            }
        }

        return true;
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Reads must mirror writeToParcel exactly: the auto-play byte, the sharing-data string,
        // then the JSON of the exposed fields.
        autoPlay = in.readByte() == 1;
        sharingData = SharingData.deserialize(in.readString());
        parseJson(in.readString());
    }

    @Override
    public void resetFragment() {
        fragment = null;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeByte((byte) (autoPlay ? 1 : 0));
        // A null string stands for absent sharing data.
        out.writeString(sharingData != null ? SharingData.serialize(sharingData) : null);
        out.writeString(toJson());
    }

    public static PlaylistHandler createHandlerForLoadedPlaylist() {
        // The action name follows the playback manager's current mode, and no feed Uri is given.
        String action = PlaybackManager.getInstance().videoMode ? "video" : "audio";
        return (PlaylistHandler) CreateHandler(action, (Uri) null);
    }

    /**
     * Chooses the list handed to the playback manager. Without a playlist of its own, the handler
     * stops if one is already playing, else adopts the saved list with its saved track, video flag
     * and sharing data, or requests auto-play when nothing is saved. With its own list, auto-play
     * is requested; a list matching the playing one is set to null, and one matching the saved
     * list is swapped for the saved instance.
     */
    private void loadPlayer() {
        boolean autoPlayPending = false;
        ArrayList<PlaylistItem> savedPlaylist = null;

        PlaybackManager playbackManager = PlaybackManager.getInstance();
        // Guards a null instance; later lines call getInstance again without checking.
        if (playbackManager == null) return;

        savedPlaylist = PlaybackManager.getInstance().getSavedPlaylist();
        if (playlist == null) {
            if (StringUtils2.hasItems(PlaybackManager.getInstance().getPlaylist()))
                return;
            playlist = savedPlaylist;
            if (StringUtils2.hasItems(playlist)) {
                // new playlist but we have a saved one
                playlistPosition = playbackManager.getSavedTrackIndex();
                requestsVideo = playbackManager.getSavedVideoFlag();
                sharingData = PlaylistLibrary.getSavedSharingData("SharingDataAudioPlayer");
            } else {
                // new playlist - no saved one
                autoPlayPending = true;
            }
        } else {
            if (StringUtils2.hasItems(PlaybackManager.getInstance().getPlaylist()) && PlaylistUtil.comparePlaylist(playlist, PlaybackManager.getInstance().getPlaylist())) {
                // we've already got this one playing
                savedPlaylist = null;
                playlist = savedPlaylist;
            } else if (StringUtils2.hasItems(savedPlaylist) && PlaylistUtil.comparePlaylist(playlist, savedPlaylist)) {
                // we've got a saved one that matches
                playlist = savedPlaylist;
            }
            autoPlayPending = true;
        }

        // Auto-play and sharing data are assigned before loadPlaylist is called, and reshuffle
        // follows it.
        playbackManager.autoPlayPending = autoPlayPending;
        playbackManager.sharingData = sharingData;
        // Video is chosen when the handler type is PlayVideo or requestsVideo is set.
        playbackManager.loadPlaylist(playlist, playlistPosition, type == HandlerType.PlayVideo || requestsVideo);
        playbackManager.reshuffle();
    }

    /**
     * Keeps an index already chosen; otherwise reads the second space-separated word of the
     * handler name, so "Sermons 3" gives 3, while an empty or one-word name gives 0.
     */
    private int getOriginalPlaylistPosition() {
        if (playlistPosition >= 0) return playlistPosition;

        String handlerName = getHandlerName();
        if (handlerName == null || handlerName.equals("")) return 0;

        String[] parts = handlerName.split(" ");
        if (parts == null || parts.length <= 1) return 0;

        return StringUtils2.parseInt(parts[1].trim());
    }
}
