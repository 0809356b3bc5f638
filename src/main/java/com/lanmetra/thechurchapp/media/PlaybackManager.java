/*
 * Keeps one process-wide media player that plays a playlist either locally through ExoPlayer or on
 * a cast receiver, and exposes its state to data binding and to registered listeners. A loaded
 * playlist flows through playCurrentItem, prepareCurrentItem and buildMediaSource into the player;
 * ExoPlayer and cast callbacks then drive the state machine through onPrepared, handleSeekComplete
 * and onTrackCompleted. The state field is shared by many methods, which check it before acting;
 * setState records a change and notifies listeners, while direct writes to the field change it
 * silently. Repeat mode, shuffle, playback speed and the current playlist are written to app
 * preferences so they can be read back later. getInstance builds and initialises the player
 * lazily, and releaseInstance tears it down only when it is inactive and no call or focus loss is
 * pending.
 */
package com.lanmetra.thechurchapp.media;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Base64;
import android.util.Log;
import android.view.accessibility.CaptioningManager;

import androidx.core.content.ContextCompat;
import androidx.databinding.BaseObservable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistUtil;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.AudioFocusHelper;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.PlayerState;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.cast.CastPlaybackListener;
import com.lanmetra.util.cast.CastSessionListener;
import com.lanmetra.util.cast.CastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements focus callbacks, ExoPlayer events and cast playback events in one object, so each
 * source of change lands on the same state fields.
 */
public class PlaybackManager extends BaseObservable implements AudioFocusHelper.FocusListener,
        AudioFocusHelper.PlaybackStateProvider, com.google.android.exoplayer2.Player.Listener, CastPlaybackListener {

    /**
     * Cycled by cycleRepeatMode in the order NONE, ALL, ONE and stored in preferences by its name,
     * which loadPlaybackPreferences reads back with valueOf.
     */
    public enum RepeatMode {
        REPEAT_NONE,
        REPEAT_ONE,
        REPEAT_ALL
    }

    /**
     * Callbacks reach every entry in activeListeners through the ListenerNotifier subclasses;
     * objects register through the static addListener methods.
     */
    public interface PlaybackListener {
        void onPlayerStateChanged(PlayerState state);
        void onSeekComplete(PlaybackManager playback);
        void onScan(PlaybackManager playback);
        void onBufferedChanged(int percentage);
        void onPositionChanged(PlaylistItem playable, int position, int duration);
        void onLocalAudioItemDeleted(PlaylistItem playable, PlaybackManager playback);
    }

    /**
     * Sent as the eventType extra of the local playbackEvent broadcast; onTracksChanged sends
     * CAPTIONS whenever the track set changes.
     */
    public enum PlaybackEvent {
        NONE,
        CAPTIONS
    }


    /**
     * Created lazily by getInstance and set back to null by releaseInstance; static helpers such
     * as pauseIfActive check it so they do not create a player.
     */
    private static PlaybackManager instance;
    /**
     * Static, so these listeners outlive releaseInstance; initPlayer copies them into each new
     * instance's activeListeners.
     */
    private static HashMap<String, PlaybackListener> persistentListeners = new HashMap<String, PlaybackListener>();
    /**
     * Keyed by listener class name plus hash code; set to null on release, which notifyListeners
     * tolerates by doing nothing.
     */
    private HashMap<String, PlaybackListener> activeListeners;

    SimpleExoPlayer exoPlayer;

    MediaPlaybackService playbackService;
    RemoteControlClient remoteClient;
    boolean castActive = false;
    /**
     * Built once in the constructor and run whenever playback or a cast session starts, so
     * position updates begin at that point.
     */
    private Runnable progressUpdater;
    private com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector sessionConnector;
    private com.google.android.exoplayer2.upstream.DataSource.Factory dataSourceFactory;
    private CastSessionListener castListener = null;
    private boolean buffering = false;

    private AudioFocusHelper audioFocusHelper;

    private PlayerState state = PlayerState.Idle;
    private ArrayList<PlaylistItem> playlist = new ArrayList<PlaylistItem>();
    public boolean keepAlive = false;
    private boolean miniPlayerShown = false;
    private int currentIndex = 0;
    /**
     * Last value passed to notifyBuffered, reset to 0 by the stop paths; while casting,
     * getBufferedPercent reports 100 instead of this field.
     */
    int bufferedPercent = 0;
    /**
     * Milliseconds, or -1 when unknown: ExoPlayer's C.TIME_UNSET is mapped to -1 in
     * updateDuration, and stopPlayback resets it to -1.
     */
    private int duration = -1;

    /**
     * Consecutive player errors; reset by startPlayback and setPlaylist. hasTooManyErrors turns
     * true at the fourth error.
     */
    private int errorCount = 0;
    /**
     * URL handed to buildMediaSource, picked by prepareSourceUrl; it may be a local download or a
     * fallback URI rather than the item's stream URL.
     */
    private String currentUrl = null;
    /**
     * State captured when a seek begins and after a manual pause; handleSeekComplete restores it
     * or uses it to decide whether to restart playback.
     */
    private PlayerState previousState = PlayerState.Idle;

    Handler handler = new Handler();
    /**
     * Position in ms to resume at, or -1 for none; copied from the item in prepareCurrentItem and
     * cleared in handleSeekComplete.
     */
    private int resumePosition = -1;
    /**
     * Set when a pause arrives during preparation; onPrepared then stops playback instead of
     * entering Prepared, and clears the flag.
     */
    private boolean preparingCancelled = false;
    private ComponentName mediaButtonReceiver;
    boolean serviceBound = false;
    public Bitmap albumArt = null;
    private boolean playing = false;
    private boolean videoVisible = false;
    private boolean controlsShown = false;
    private boolean scrubbing = false;
    private float playbackSpeed = 1.0f;
    private ServiceConnection serviceConnection = new PlaybackServiceConnection(this);
    /**
     * True only while savePlaylistState runs; lastSaveTime holds the wall-clock time that the last
     * save began.
     */
    boolean saving = false;
    long lastSaveTime = 0;
    /**
     * Start time of the current scan operation, 0 when not scanning
     */
    private long scanStartTime = 0;
    /**
     * Wall-clock time of the last trackPlay call, reset to 0 whenever a new item is prepared.
     */
    long lastPlayedTime = 0;
    /**
     * Target of the most recent seek; getPosition reports it while seeking or scanning so the
     * shown position does not jump back before the seek lands.
     */
    private int seekTarget = 0;
    private boolean trackLocked;
    /**
     * Permutation of playlist indexes; while shuffle is on, shuffleIndex points into it and
     * currentIndex equals shuffleOrder.get(shuffleIndex).
     */
    private ArrayList<Integer> shuffleOrder;
    private int shuffleIndex;
    private boolean shuffleEnabled = false;
    private RepeatMode repeatMode = RepeatMode.REPEAT_NONE;

    /**
     * Counts as active in isActive even while the player state is idle; closeMedia clears it.
     */
    public boolean castRequested = false;

    public SharingData sharingData = null;
    public boolean videoMode = false;
    /**
     * Whether playback should begin on its own once preparation or a seek finishes; set by
     * startPlayback and onTrackCompleted, cleared by pause.
     */
    public boolean autoPlayPending = false;

    /**
     * Static and guarded on instance so it never creates a player; pause(true) notifies listeners
     * of the move to Paused.
     */
    public static void pauseIfActive() {
        if (instance != null) {
            instance.pause(true);
        }
    }


    /**
     * Private; getInstance calls initPlayer right after construction, because the player, media
     * session and data sources are built there and not here.
     */
    private PlaybackManager() {
        audioFocusHelper = new AudioFocusHelper();
        audioFocusHelper.setFocusListener(this);
        audioFocusHelper.setPlaybackProvider(this);

        activeListeners = new HashMap<String, PlaybackListener>();

        progressUpdater = createProgressUpdater();

        mediaButtonReceiver = new ComponentName(TheChurchApp.getAppContext(), MediaIntentReceiver.class);
    }

    /**
     * Mirrors the receiver: Started if it is already playing, otherwise Paused, then refreshes
     * duration and position and starts the progress updater.
     */
    private void onCastConnected() {
        setState(CastUtil.isRemotePlaying() ? PlayerState.Started : PlayerState.Paused);
        updateDuration();
        notifyPositionChanged(getInstance().getCurrentItem());
        progressUpdater.run();
    }

    private void resetPlaybackState() {
        // A manual stop, so listeners are told of the move to Idle.
        stopPlayer(true);
    }

    private void prepareSourceUrl() {
        currentUrl = getCurrentItem().getActiveMediaItemUrlString();

        // A cast receiver needs the remote URL, so the local download and fallback substitutions
        // below apply only to local playback.
        if (castActive) {
            return;
        }

        // In audio mode a finished download plays from its local audio source; video mode keeps
        // the stream URL.
        if (!videoMode && getCurrentItem().isDownloadComplete()) {
            currentUrl = getCurrentItem().getAudioSource();
        }

        // A returned descriptor means a replacement exists for this URL; it is closed at once
        // because only its presence is used here, and the player opens the fallback URI itself.
        AssetFileDescriptor fallbackDescriptor = FallbackStrings.getFallbackDescriptor(TheChurchApp.getAppContext(), currentUrl);
        if (fallbackDescriptor != null) {
            currentUrl = FallbackStrings.getFallbackUri(currentUrl).toString();
            try {
                fallbackDescriptor.close();
            } catch (Exception e) {
            }
        }

    }

    /**
     * These keys are not prefixed with the app key, unlike the playlist state; commit writes
     * synchronously.
     */
    private void savePlaybackPreferences() {
        SharedPreferences.Editor appPrefsEditor = TheChurchApp.getAppPreferences().edit();
        appPrefsEditor.putString("AudioPlayerPrefRepeat", repeatMode.toString());
        appPrefsEditor.putBoolean("AudioPlayerPrefShuffle", shuffleEnabled);
        appPrefsEditor.commit();
    }

    private void savePlaybackSpeed() {
        SharedPreferences.Editor appPrefsEditor = TheChurchApp.getAppPreferences().edit();
        appPrefsEditor.putFloat("media_playback_speed", playbackSpeed);
        appPrefsEditor.commit();
    }

    /**
     * Writes track index, video flag, playlist and error count under keys prefixed with the app
     * key. When the player is no longer active, the playlist is serialized from null and the index
     * stored as -1. Nothing is written for an empty playlist unless the error limit was reached.
     */
    final void savePlaylistState() {
        saving = true;
        lastSaveTime = System.currentTimeMillis();

        boolean isStillUsingPlaylist = isActive() && (playlist.size() > 0);
        if (playlist.size() > 0 || hasTooManyErrors()) {
            String appKey = ApplicationInstance.getCurrentInstance().getAppKey();
            String playlistString = PlaylistUtil.playlistToJson(isStillUsingPlaylist ? playlist : null);
            // Base64 keeps the JSON as a single preference string; getSavedPlaylist decodes it
            // with the same flags.
            String encodedPlaylistString = Base64.encodeToString(playlistString.getBytes(), Base64.DEFAULT);

            SharedPreferences.Editor appPrefsEditor = TheChurchApp.getAppPreferences().edit();
            appPrefsEditor.putInt(
                    String.format("%s_now_playing_audio_track_index", appKey),
                    isStillUsingPlaylist ? currentIndex : -1
            );
            appPrefsEditor.putBoolean(
                    String.format("%s_media_playback_saved_state_requests_video", appKey),
                    videoMode
            );
            appPrefsEditor.putString(String.format("%s_now_playing_playlist", appKey), encodedPlaylistString);
            appPrefsEditor.putInt("AudioPlayerErrorCount", errorCount);
            appPrefsEditor.commit();

            // Sharing data is saved next to the playlist so a restored session keeps it.
            PlaylistLibrary.saveSharingData("SharingDataAudioPlayer", sharingData);
        }

        saving = false;
    }

    /**
     * Sends the current item to the receiver; the state is Started only if the receiver already
     * reports this item's URL, otherwise Preparing until a cast status callback moves it on.
     */
    private void startCastPlayback() {
        getCurrentItem().cast(sharingData);

        setState(isCastCurrentItem() ? PlayerState.Started : PlayerState.Preparing);
        progressUpdater.run();
    }

    private void startLocalPlayback() {
        // Without a bound service, the old service is shut down, a new bind started, and a task
        // holding a weak reference posted 100 ms later; nothing plays in this call.
        if (playbackService == null) {
            stopAndUnbind();
            bindService();
            WeakReference<PlaybackManager> reference = new WeakReference<PlaybackManager>(this);
            new Handler().postDelayed(new PlayerUpdateTask(this, reference), 100);
            return;
        }

        Log.d("MediaPlayback", "mediaPlayer.start (from state = " + state + ")");
        exoPlayer.setPlayWhenReady(true);
        setState(PlayerState.Started);
        // ContextCompat uses startForegroundService on API levels that require it and startService
        // on older ones.
        ContextCompat.startForegroundService(
                playbackService,
                new Intent(TheChurchApp.getAppContext(), MediaPlaybackService.class)
        );
        updateRemoteState(PlayerState.Started);
        updateNotificationIcon(R.drawable.button_notification_pause);

        // A pending resume position is sought again once play has been requested.
        if (resumePosition > 0) {
            seekTo(resumePosition);
        }

        progressUpdater.run();
    }

    /**
     * Shuts the service down before unbinding, then removes the remote-control registration
     * through updateMediaSession(null).
     */
    private void stopAndUnbind() {
        if (playbackService != null) {
            playbackService.shutdown();
            playbackService.stopSelf();
        }

        if (serviceBound) {
            TheChurchApp.getAppContext().unbindService(instance.serviceConnection);
            serviceBound = false;
        }

        updateMediaSession(null);
    }

    private void updatePlayingState() {
        boolean wasPlaying = playing;
        playing = state != PlayerState.Error && state != PlayerState.PlaybackCompleted && state != PlayerState.Stopped && (
                isLocalPlayback() ? getPlayer().getPlaybackState() == Player.STATE_BUFFERING
                        : CastUtil.getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING
        );

        // notifyChange fires only when the flag flips, so bound views are not refreshed on every
        // callback.
        if (wasPlaying != playing) {
            notifyChange();
        }

    }

    final void updateDuration() {
        int previousDuration = duration;
        // While casting, the duration is taken from the receiver only when it is playing this
        // item, so another cast session does not overwrite it.
        if (castActive) {
            if (isCastCurrentItem()) {
                duration = CastUtil.getRemoteDuration();
            }

        } else {
            duration = exoPlayer.getDuration() == C.TIME_UNSET ? -1 : (int) exoPlayer.getDuration();
        }

        // Listeners and media session metadata refresh only when the value changes, for example
        // from -1 to 180000 once a source is prepared.
        if (previousDuration != duration) {
            updateSessionState();
            notifyChange();
        }
    }

    /**
     * Each notifier wraps one callback; does nothing after release, when activeListeners is null.
     */
    private void notifyListeners(PlaybackManager.ListenerNotifier notifier) {
        if (activeListeners != null) {
            for (Map.Entry<String, PlaybackManager.PlaybackListener> entry : activeListeners.entrySet()) {
                notifier.notifyListener(entry.getValue());
            }
        }
    }

    public static void addListener(PlaybackManager.PlaybackListener listener) {
        addListener(listener, false);
    }

    /**
     * Adding the same object twice has no effect because it maps to the same key. A persistent
     * listener is also kept in the static map and reattached to each new instance. Calling this
     * creates the player through getInstance if none exists.
     */
    public static void addListener(PlaybackManager.PlaybackListener listener, boolean persistent) {
        if (listener == null) {
            return;
        }

        //this naming helps to ensure that singletons do not wind up having multiple active listeners by the same name
        String identifier = listener.getClass().toString() + Integer.toString(listener.hashCode());

        if (!getInstance().activeListeners.containsKey(identifier)) {
            getInstance().activeListeners.put(identifier, listener);
        }

        if (persistent && !persistentListeners.containsKey(identifier)) {
            persistentListeners.put(identifier, listener);
        }
    }

    /**
     * Checks instance before touching activeListeners so removal never creates a player; the
     * persistent entry is dropped as well.
     */
    public static void removeListener(PlaybackManager.PlaybackListener listener) {
        if (listener == null) {
            return;
        }

        String identifier = listener.getClass().toString() + Integer.toString(listener.hashCode());
        if (instance != null && getInstance().activeListeners.containsKey(identifier)) {
            getInstance().activeListeners.remove(identifier);
        }

        if (persistentListeners.containsKey(identifier)) {
            persistentListeners.remove(identifier);
        }
    }

    /**
     * Releases the instance when the app is closing and the player is not in use.
     */
    public static void releaseInstance() {
        if (instance == null) {
            return;
        }

        // Teardown happens only when nothing is active, no call is in progress and focus was not
        // lost, so playback interrupted by a call can come back. An active player just saves its
        // state and stays alive.
        if (!getInstance().isActive() && !getInstance().audioFocusHelper.inCall && !getInstance().audioFocusHelper.focusLost) {
            // State is saved before setPlaylist(null) below empties the playlist.
            instance.savePlaylistState();
            disconnectCast();

            instance.stopAndUnbind();

            Log.d("MediaPlayback", "Releasing Audio Player as the app is closing and it's not in use");
            Log.d("MediaPlayback", "mediaPlayer.release");
            instance.stopPlayback();
            // The listener is removed before release so no further ExoPlayer callbacks reach this
            // object during teardown.
            instance.exoPlayer.removeListener(instance);
            instance.exoPlayer.release();
            if (instance.sessionConnector != null) {
                instance.sessionConnector.setPlayer(null);
                instance.sessionConnector.mediaSession.release();
            }
            instance.sessionConnector = null;
            instance.state = PlayerState.End;
            instance.activeListeners = null;
            instance.dataSourceFactory = null;
            instance.albumArt = null;
            instance.setPlaylist(null);
            instance.currentIndex = 0;
            instance.remoteClient = null;
            instance = null;
        } else if (getInstance().isActive()) {
            instance.savePlaylistState();
        }
    }

    /**
     * Stores the duration on the media item in seconds and the position on the item in ms; for
     * example 90500 ms is stored as 90.5. Items without an active media item are skipped.
     */
    void notifyPositionChanged(PlaylistItem item) {
        if (item == null || item.getActiveMediaItem() == null) {
            return;
        }

        int position = getPosition();
        int duration = getDuration();
        item.getActiveMediaItem().duration = (duration / 1000f);
        item.lastPlayedPosition = position;
        notifyListeners(new PositionChangedNotifier(this, item, position, duration));
    }

    /**
     * Cast sessions are left alone. With no remote-control client yet, a Started state registers
     * one through updateMediaSession; other states are ignored until then.
     */
    private void updateRemoteState(PlayerState state) {
        if (castActive) {
            return;
        }

        if (remoteClient != null) {
            switch (state) {
                case Started:
                    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    break;
                case Paused:
                    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    break;
                case Stopped:
                    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
                    break;
                default:
                    break;
            }
        }
        else if (state == PlayerState.Started) {
            updateMediaSession(getCurrentItem());
        }
    }

    /**
     * Only unregisters the cast session listener; castActive keeps its value.
     */
    public static void disconnectCast() {
        if (instance == null) {
            return;
        }

        if (getInstance().castListener != null) {
            CastUtil.removeSessionListener(getInstance().castListener);
            getInstance().castListener = null;
        }
    }

    /**
     * Stores the percentage first so listeners reading getBufferedPercent see the new value.
     */
    void notifyBuffered(int percentage) {
        bufferedPercent = percentage;
        notifyListeners(new BufferedChangedNotifier(this, this));
    }

    /**
     * Replaces the playlist with a one-item list, so next and previous have nothing to move to.
     */
    private void playItem(PlaylistItem playable) {
        resetPlaybackState(); //cancels item that's currently playing or preparing to play

        ArrayList<PlaylistItem> playlist = new ArrayList<PlaylistItem>();
        playlist.add(playable);
        setPlaylist(playlist);
        playCurrentItem();
    }

    private void updateNotificationIcon(int resId) {
        if (playbackService != null) {
            playbackService.setPlayPauseIcon(resId);
        }
    }

    /**
     * Loads asynchronously; the same targets list goes to the loader and to
     * ArtworkMetadataCallback. Items without an art source are skipped.
     */
    private void loadAlbumArt(PlaylistItem playable) {
        if (playable != null) {
            String albumArtSource = playable.getAlbumArtSource();

            if (StringUtils2.hasText(albumArtSource)) {
                ArrayList targets = new ArrayList<>();
                ImageLoader.loadBitmaps(
                        targets,
                        albumArtSource, true,
                        new ArtworkMetadataCallback(this, targets)
                );
            }
        }
    }

    /**
     * A null item or an active cast unregisters the legacy remote-control client and media button
     * receiver; otherwise both are registered, the client created once and reused, and title,
     * subtitle and art published.
     */
    private void updateMediaSession(PlaylistItem playable) {
        if (castActive || playable == null) {
            if (remoteClient != null) {
                updateRemoteState(PlayerState.Stopped);

                AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
                audioManager.unregisterRemoteControlClient(remoteClient);
                remoteClient = null;
            }
        } else {
            AudioManager audioManager = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
            if (remoteClient == null) {
                Intent mediaEvent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaEvent.setComponent(mediaButtonReceiver);
                // Newer Android releases require an explicit mutability flag on pending intents;
                // the broadcast goes to MediaIntentReceiver through mediaButtonReceiver.
                remoteClient = new RemoteControlClient(PendingIntent.getBroadcast(
                        TheChurchApp.getAppContext(), 0, mediaEvent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                ));
                audioManager.registerRemoteControlClient(remoteClient);
            }

            // Marks the client as playing before its flags and metadata are set.
            updateRemoteState(PlayerState.Started);
            remoteClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY
                            | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
                            | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
                            | RemoteControlClient.FLAG_KEY_MEDIA_STOP
                            | RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
            );
            remoteClient.editMetadata(true)
                    .putString(MediaMetadataRetriever.METADATA_KEY_TITLE, playable.title)
                    .putString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, playable.getSubtitle())
                    .apply();
            loadAlbumArt(playable);
        }
    }

    /**
     * Registers the cast session listener once; if a cast session is already playing the current
     * item, adopts it through onCastConnected. Does nothing before an instance exists or when
     * casting is unavailable.
     */
    public static void initCast() {
        if (instance == null || !CastUtil.isCastAvailable()) {
            return;
        }

        if (getInstance().castListener == null) {
            getInstance().castListener = new CastSessionListener(getInstance());
            CastUtil.addSessionListener(getInstance().castListener);
        }

        getInstance().castActive = CastUtil.isCastActive();
        if (getInstance().castActive && getInstance().isCastCurrentItem()) {
            getInstance().onCastConnected();
        }
    }

    /**
     * With null, clears the art and refreshes the notification and session metadata when the
     * service exists; with an item, ArtworkLoadCallback takes over once the bitmap loads.
     */
    private void updateNotificationArt(PlaylistItem playable) {
        if (playable != null) {
            String albumArtSource = playable.getAlbumArtSource();

            if (StringUtils2.hasText(albumArtSource)) {
                ArrayList targets = new ArrayList<>();
                ImageLoader.loadBitmaps(
                        targets,
                        albumArtSource, true,
                        new ArtworkLoadCallback(this, targets)
                );
            }
        } else if (playbackService != null) {
            albumArt = null;
            playbackService.updateNotification();
            updateSessionState();
        }
    }

    /**
     * instance is assigned before initPlayer runs, so code inside it that calls getInstance, such
     * as initCast, gets this object instead of constructing another one.
     */
    public static PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager();
            instance.initPlayer();
        }

        return instance;
    }

    /**
     * Creates tracking data the first time an item is tracked, then records its last played
     * position.
     */
    void trackPlay(PlaylistItem playable) {
        if (playable.playTrackingData == null) {
            playable.playTrackingData = new PlayTrackingData(playable);
        }

        playable.playTrackingData.trackPlayPosition(playable.lastPlayedPosition);
        lastPlayedTime = System.currentTimeMillis();
    }

    /**
     * A playing or paused player, or a prepared cast item, is paused; during preparation the
     * request is deferred through preparingCancelled, and a cast prepare is cancelled at once
     * through onPrepared; any other state returns without touching remote controls or the
     * notification.
     */
    private void pause(boolean wasManual) {
        if (state == PlayerState.Started || state == PlayerState.Paused || (state == PlayerState.Prepared && castActive)) {
            autoPlayPending = false;
            if (castActive) {
                CastUtil.pauseRemote();
            } else {
                exoPlayer.setPlayWhenReady(false);
            }

            // A manual pause notifies listeners and becomes the state a later seek returns to; a
            // non-manual pause sets the field silently.
            if (wasManual) {
                setState(PlayerState.Paused);
                previousState = state;
            } else {
                state = PlayerState.Paused;
            }

            updateMiniPlayer();
        } else if (isPreparing()) {
            preparingCancelled = true;
            autoPlayPending = false;
            if (castActive) {
                onPrepared();
            }
        } else {
            return;
        }

        updateRemoteState(PlayerState.Paused);
        updateNotificationIcon(R.drawable.button_notification_play);
    }

    /**
     * Ends scanning and foreground mode first. A seek in progress is treated as Prepared so the
     * state check below accepts it, and wasManual decides whether listeners hear about the move to
     * Idle.
     */
    private void stopPlayer(boolean wasManual) {
        bufferedPercent = 0;
        scanStartTime = 0;

        stopForegroundMode();

        if (state == PlayerState.Seeking) {
            state = PlayerState.Prepared;
        }

        // Each listed state moves to Idle; states outside the list, such as End or
        // PlaybackLocationChanged, leave the player untouched.
        if (state == PlayerState.Idle || state == PlayerState.Prepared || state == PlayerState.Preparing || state == PlayerState.Started
                || state == PlayerState.Paused || state == PlayerState.Stopped || state == PlayerState.PlaybackCompleted || state == PlayerState.Error) {
            if (!castActive) {
                exoPlayer.stop();
                exoPlayer.setPlayWhenReady(false);

                if (sessionConnector != null && sessionConnector.mediaSession != null) {
                    sessionConnector.mediaSession.setActive(false);
                }
            }

            PlayerState newState = PlayerState.Idle;
            if (wasManual) {
                setState(newState);
            } else {
                state = newState;
            }

            updatePlayingState();
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. Binding completes asynchronously, so this
     * call itself does not set playbackService.
     */
    private void bindService() {
        if (playbackService == null) {
            Context context = TheChurchApp.getAppContext();
            context.bindService(
                    new Intent(context, MediaPlaybackService.class),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
            );
        }
    }

    private com.google.android.exoplayer2.source.MediaSource buildMediaSource() {
        Uri uri = Uri.parse(currentUrl);
        String lastPathSegment = uri.getLastPathSegment();
        // A URL without a last path segment is treated as type 4 (other).
        int type = StringUtils2.hasText(lastPathSegment)
                ? com.google.android.exoplayer2.util.Util.inferContentType(lastPathSegment)
                : C.CONTENT_TYPE_OTHER;

        // An M3U8 item whose URL does not reveal its type is still built as HLS.
        if (type == C.CONTENT_TYPE_OTHER && getCurrentItem().getActiveMediaItemFormat() == MediaSet.MediaFormat.M3U8) {
            type = C.CONTENT_TYPE_HLS;
        }

        // Downloaded audio paths are URL-encoded before parsing, matching the local source chosen
        // in prepareSourceUrl.
        if (!videoMode && getCurrentItem().isDownloadComplete()) {
            String encodedUrl = NetworkUtils.urlEncode(currentUrl);
            uri = Uri.parse(encodedUrl);
        }

        switch (type) {
            case C.CONTENT_TYPE_SS:
                return new com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));

            case C.CONTENT_TYPE_DASH:
                return new com.google.android.exoplayer2.source.dash.DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));

            case C.CONTENT_TYPE_HLS:
                return new com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));

            case C.CONTENT_TYPE_OTHER:
                return new com.google.android.exoplayer2.source.ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));

            // Any content type other than the four handled above throws.
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Example: the first call marks the start and returns 1000 ms; 2000 ms into the scan it
     * returns 2000 × 1.5 + 1000 = 4000 ms; from 6000 ms on the cap of 10000 ms applies.
     */
    private int computeScanStep() {
        if (!isScanning()) {
            //track the start time of the scan operation
            scanStartTime = new Date().getTime();
        }

        //the longer the scan lasts, the larger the step, up to 10 seconds
        double scanDuration = new Date().getTime() - scanStartTime;
        return Math.min((int) (scanDuration * 1.5) + 1000, 10000);
    }

    private Runnable createProgressUpdater() {
        WeakReference<PlaybackManager> reference = new WeakReference<PlaybackManager>(this);
        return new PlaybackPositionUpdater(this, reference);
    }

    private void initPlayer() {
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory = new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(TheChurchApp.getAppContext(), trackSelectionFactory);
        String locale = null;

        if (Locale.getDefault() != null) {
            locale = Locale.getDefault().getLanguage();
        }

        // The captioning locale, when set, takes precedence over the default locale, so preferred
        // subtitles follow the caption settings.
        CaptioningManager captioningManager = (CaptioningManager) TheChurchApp.getAppContext().getSystemService(Context.CAPTIONING_SERVICE);
        if (captioningManager != null && captioningManager.getLocale() != null) {
            locale = captioningManager.getLocale().getLanguage();
        }

        if (locale != null) {
            com.google.android.exoplayer2.trackselection.DefaultTrackSelector.Parameters.Builder parameters = trackSelector.buildUponParameters();
            parameters.setPreferredTextLanguage(locale);
            trackSelector.setParameters(parameters.build());
        }

        exoPlayer = new SimpleExoPlayer.Builder(TheChurchApp.getAppContext()).setTrackSelector(trackSelector).build();
        exoPlayer.addListener(this);

        //create the media session and connect it to the player
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaSession mediaSession = new MediaSession(TheChurchApp.getAppContext(), "media_player");
            MediaSessionCompat mediaSessionCompat = MediaSessionCompat.fromMediaSession(TheChurchApp.getAppContext(), mediaSession);
            sessionConnector = new com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector(mediaSessionCompat);
            sessionConnector.setMediaMetadataProvider(new PlaybackManager.SessionMetadataProvider());
            sessionConnector.setPlayer(exoPlayer);
        }

        String userAgent = com.google.android.exoplayer2.util.Util.getUserAgent(TheChurchApp.getAppContext(), "29G7BS");
        com.google.android.exoplayer2.upstream.HttpDataSource.Factory httpDataSourceFactory;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Connect and read timeouts are 8000 ms, and redirects between http and https are
            // followed.
            httpDataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory().setUserAgent(userAgent).setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true);
        } else {
            // The OkHttp extension is not served for this ExoPlayer version; below API 21 the
            // built-in HTTP stack is used as well.
            httpDataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultHttpDataSource.Factory().setUserAgent(userAgent);
        }

        // Every HTTP request sends Cache-Control: no-cache.
        httpDataSourceFactory.setDefaultRequestProperties(Collections.singletonMap("Cache-Control", "no-cache"));
        // DefaultDataSourceFactory serves file, asset and content URIs itself and sends http and
        // https to the HTTP factory, so downloads, fallbacks and streams share one factory.
        dataSourceFactory = new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(TheChurchApp.getAppContext(), null, httpDataSourceFactory);

        // castActive is read before initCast, which may then adopt an active session playing the
        // current item.
        castActive = CastUtil.isCastActive();
        initCast();
        bindService();

        // Listeners registered as persistent before a release come back here.
        activeListeners.putAll(persistentListeners);

        // Preferences load before reshuffle, which acts only when shuffle is enabled and the
        // playlist has more than one item.
        loadPlaybackPreferences();
        reshuffle();
    }

    private boolean isCurrentItemCastable() {
        PlaylistItem curPlaylistItem = getCurrentItem();
        return curPlaylistItem != null && CastUtil.isUrlCasting(curPlaylistItem.getActiveMediaItemUrlString(), true);
    }

    /**
     * The stored string must be a RepeatMode name, as written by savePlaybackPreferences;
     * REPEAT_NONE is the default.
     */
    private void loadPlaybackPreferences() {
        SharedPreferences appPrefs = TheChurchApp.getAppPreferences();
        repeatMode = RepeatMode.valueOf(appPrefs.getString("AudioPlayerPrefRepeat", RepeatMode.REPEAT_NONE.toString()));
        shuffleEnabled = appPrefs.getBoolean("AudioPlayerPrefShuffle", false);
    }

    /**
     * setPlaybackSpeed applies only a changed value, so the saved speed reaches the player only
     * when it differs from the field.
     */
    private void restorePlaybackSpeed() {
        SharedPreferences appPrefs = TheChurchApp.getAppPreferences();
        float savedPlaybackSpeed = appPrefs.getFloat("media_playback_speed", 1.0f);
        setPlaybackSpeed(savedPlaybackSpeed);
    }

    private void onTrackCompleted() {
        // Set first so the next prepared item starts on its own.
        autoPlayPending = true;

        PlaylistItem playable = getCurrentItem();
        if (playable != null) {
            if (!castActive && playable.playTrackingData != null) {
                playable.playTrackingData.trackPlayPosition(playable.lastPlayedPosition);
                playable.playTrackingData = null;
            }

            // Example: a duration of 120.0 s gives 120000 ms; a last position of 118000 is 0.983
            // of it, above 0.98, so the item restarts from 0 next time. With no known duration the
            // position is always reset.
            int duration = playable.getActiveMediaItem() != null ? (int) (playable.getActiveMediaItem().duration * 1000.0) : 0;
            if (duration != 0) {
                if ((double) playable.lastPlayedPosition / duration > 0.98) {
                    playable.lastPlayedPosition = 0;
                }
            } else {
                playable.lastPlayedPosition = 0;
            }
        }

        setState(PlayerState.PlaybackCompleted);
        updatePlayingState();

        if (!castActive) {
            exoPlayer.setPlayWhenReady(false);
        }

        updateNotificationArt(null);

        // Without a next track and with no repeat, the session ends: remote controls are cleared,
        // state saved, the player reset and an open MediaActivity closed. REPEAT_ONE and
        // REPEAT_ALL both go to playNext, which handles the wrap.
        if (!hasNextTrack() && repeatMode == RepeatMode.REPEAT_NONE) {
            updateMediaSession(null);

            savePlaylistState();
            resetPlaybackState();
            DimensUtils.clearMessages();

            stopForegroundMode();

            if (TheChurchApp.getCurrentActivity() instanceof MediaActivity) {
                TheChurchApp.getCurrentActivity().finish();
            }
        } else {
            playNext();
        }
    }

    private void onPrepared() {
        Log.d("MediaPlayback", "onPrepared.  Media is ready for playback!");

        // Duration is read before the cancel check, so it is known even when the prepare was
        // cancelled.
        updateDuration();

        // A pause that arrived during preparation lands here: playback is stopped and the flag
        // cleared instead of entering Prepared.
        if (preparingCancelled) {
            Log.d("MediaPlayback", "Prepare has been canceled");
            stopPlayback();
            preparingCancelled = false;
            return;
        }

        setState(PlayerState.Prepared);

        if (autoPlayPending) {
            startPlayback();
        }

        updateMiniPlayer();
    }

    private void playCurrentItem() {
        PlaylistItem playable = getCurrentItem();

        if (playable == null) {
            return;
        }

        // Items in the legacy download directory need storage permission; without it the
        // permission is requested and nothing plays in this call.
        if (playable.downloadedFilePath != null && playable.downloadedFilePath.contains(PlaylistItem.LEGACY_DOWNLOAD_DIR)) {
            if (!TheChurchApp.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                TheChurchApp.requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }

        // While casting, an item the receiver is already playing is not sent again unless autoplay
        // is pending, so reconnecting does not restart it.
        boolean shouldPlay = !castActive || !isCastCurrentItem() || autoPlayPending;

        if (shouldPlay) {
            updateMediaSession(playable);
            updateNotificationArt(playable);

            prepareCurrentItem();
        }
    }

    private void prepareCurrentItem() {
        // The silent stop brings the listed states back to Idle so the check below passes.
        stopPlayer(false);

        PlaylistItem playable = getCurrentItem();
        if (playable == null) {
            return;
        }

        // A missing URL leaves the state at Error, which fails the Idle/Stopped check and skips
        // preparation.
        if (getCurrentItem().getActiveMediaItemUrlString() == null) {
            setState(PlayerState.Error);
            updatePlayingState();
        }

        if (state == PlayerState.Idle || state == PlayerState.Stopped) {
            resumePosition = playable.lastPlayedPosition;
            playing = false;
            lastPlayedTime = 0;
            trackLocked = false;

            setState(PlayerState.Preparing);
            updateMiniPlayer();

            prepareSourceUrl();

            // Casting has no local prepare step; startPlayback accepts Preparing while casting.
            if (castActive) {
                startPlayback();
            } else {
                restorePlaybackSpeed();
                // The saved position is sought before the source is handed to the player. That
                // seek moves the state to Seeking with Preparing as previousState, which
                // handleSeekComplete uses to recognise a resume.
                boolean resume = resumePosition > 0;
                if (resume) {
                    seekTo(resumePosition);
                }
                // resetPosition is false when resuming so the earlier seek is kept; resetState
                // true drops any previous source.
                exoPlayer.prepare(buildMediaSource(), !resume, true);

                if (sessionConnector != null && sessionConnector.mediaSession != null) {
                    sessionConnector.mediaSession.setActive(true);
                }
            }
        }
    }

    /**
     * Returns 0 when no index is stored, or -1 when the last save happened while the player was
     * inactive.
     */
    public int getSavedTrackIndex() {
        ApplicationInstance instance = ApplicationInstance.getCurrentInstance();

        if (instance == null) {
            return 0;
        }

        return TheChurchApp.getAppPreferences().getInt(
                String.format("%s_now_playing_audio_track_index", instance.getAppKey()),
                0
        );
    }

    /**
     * The decoded text is checked for XML and parsed with the matching reader, otherwise as JSON.
     * Returns null with no app instance or nothing saved.
     */
    public static ArrayList<PlaylistItem> getSavedPlaylist() {
        ApplicationInstance appInstance = ApplicationInstance.getCurrentInstance();

        if (appInstance == null) {
            return null;
        }

        String encodedPlaylistString = TheChurchApp.getAppPreferences().getString(
                String.format("%s_now_playing_playlist", appInstance.getAppKey()), null
        );
        ArrayList<PlaylistItem> playlist = null;

        if (encodedPlaylistString != null) {
            String playlistString = new String(Base64.decode(encodedPlaylistString, Base64.DEFAULT));
            if (StringUtils2.isXml(playlistString)) {
                playlist = PlaylistUtil.deserializePlaylistFromXML(playlistString);
            } else {
                playlist = PlaylistUtil.playlistFromJson(playlistString);
            }
        }

        return playlist;
    }

    public boolean getSavedVideoFlag() {
        ApplicationInstance instance = ApplicationInstance.getCurrentInstance();

        if (instance == null) {
            return false;
        }

        return TheChurchApp.getAppPreferences().getBoolean(
                String.format("%s_media_playback_saved_state_requests_video", instance.getAppKey()),
                false
        );
    }

    public SharingData getSharingData() {
        return sharingData;
    }

    public float getPlaybackSpeed() {
        return playbackSpeed;
    }

    public PlayerState getState() {
        return state;
    }

    /**
     * Example: with 5 items and shuffle on, shuffleIndex 3 gives 5 > 4, true; shuffleIndex 4 gives
     * false. Without shuffle currentIndex is compared the same way.
     */
    public boolean hasNextTrack() {
        return shuffleEnabled && playlist.size() > (shuffleIndex + 1) || !shuffleEnabled && playlist.size() > (currentIndex + 1);
    }

    /**
     * The index used depends on shuffle, as in hasNextTrack.
     */
    public boolean hasPreviousTrack() {
        return shuffleEnabled && shuffleIndex > 0 || !shuffleEnabled && currentIndex > 0;
    }

    public static boolean hasSavedPlaylist() {
        List<PlaylistItem> savedPlaylist = getSavedPlaylist();
        return savedPlaylist != null && savedPlaylist.size() > 0;
    }

    /** Whether a playback session is current or saved; builds no player to answer. */
    public static boolean hasSession() {
        return instance != null && instance.isActive() || hasSavedPlaylist();
    }

    /**
     * Asks the connector to query SessionMetadataProvider again for fresh metadata.
     */
    public void updateSessionState() {
        if (sessionConnector != null) {
            sessionConnector.invalidateMediaSessionMetadata();
        }
    }

    /**
     * castRequested counts, so a requested cast session keeps the manager active even before the
     * player leaves Idle.
     */
    public boolean isActive() {
        return (
                (state == PlayerState.Error
                        || state == PlayerState.Seeking
                        || state == PlayerState.Prepared
                        || state == PlayerState.Preparing
                        || state == PlayerState.Paused
                        || state == PlayerState.Started
                        || state == PlayerState.Stopped)
                        || castRequested
        );
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isCurrentItemDownloadable() {
        PlaylistItem playlistItem = PlaybackManager.getInstance().getCurrentItem();
        MediaSet.MediaItem mediaItem = playlistItem != null ? playlistItem.getActiveMediaItem() : null;

        return (mediaItem != null && mediaItem.isDownloadable())
                && (playlistItem != null && (playlistItem.getAudioUrl() != null && playlistItem.getAudioUrl() == mediaItem.url));
    }

    /**
     * shouldResume returns the same value.
     */
    public boolean isBusy() {
        return state == PlayerState.Seeking
                || state == PlayerState.Preparing
                || state == PlayerState.Started;
    }

    public boolean isCastCurrentItem() {
        PlaylistItem curPlaylistItem = getCurrentItem();
        return curPlaylistItem != null && CastUtil.isPlayingUrl(curPlaylistItem.getActiveMediaItemUrlString());
    }

    public boolean isBuffering() {
        return buffering;
    }

    /**
     * Whether video can be shown: always for local playback, and while casting only when the
     * device has video output (movie media type, as for the audio/video switch).
     */
    public boolean hasVideo() {
        return !castActive || CastUtil.deviceSupportsType(MediaMetadata.MEDIA_TYPE_MOVIE);
    }

    /**
     * Locally this is the play-when-ready flag, so a buffering player with play requested counts
     * as playing; on cast it needs Started and the receiver playing this item. Preparing, Seeking
     * and Error report false.
     */
    public boolean isActuallyPlaying() {
        if (state == PlayerState.Stopped) {
            return false;
        }

        if (state == PlayerState.Idle || state == PlayerState.Prepared || state == PlayerState.Started || state == PlayerState.Paused || state == PlayerState.PlaybackCompleted) {
            return castActive ? state == PlayerState.Started && isCastCurrentItem() : exoPlayer.getPlayWhenReady();
        }

        return false;
    }

    public boolean isPlaybackReady() {
        return state == PlayerState.Prepared
                || state == PlayerState.Started
                || state == PlayerState.Paused
                || state == PlayerState.PlaybackCompleted;
    }

    /**
     * Includes a seek started during preparation, which is how the resume seek issued in
     * prepareCurrentItem appears.
     */
    public boolean isPreparing() {
        return state == PlayerState.Preparing || state == PlayerState.Seeking && previousState == PlayerState.Preparing;
    }

    public boolean isScanning() {
        return scanStartTime != 0;
    }

    public boolean isSharedItemAvailable() {
        SharingData sharingData = getInstance().getSharingData();
        return sharingData != null && sharingData.hasContent();
    }

    public boolean isShuffleEnabled() {
        return shuffleEnabled;
    }

    /**
     * Example: after four errors in a row without a successful start, this is true and
     * onPlayerError stops retrying.
     */
    public boolean hasTooManyErrors() {
        return errorCount > 3;
    }

    public void handleSeekComplete() {
        // During a scan only the mini player and listeners update; the state stays Seeking until
        // endScan clears scanStartTime and calls this again.
        if (!isScanning()) {
            // A resume is a seek to resumePosition that began before playback started, from
            // Preparing, Prepared or Idle.
            boolean resume = resumePosition > 0 && (previousState == PlayerState.Preparing || previousState == PlayerState.Prepared || previousState == PlayerState.Idle);

            PlaylistItem playable = getCurrentItem();
            if (playable != null) {
                // For a resume the intended target is recorded, otherwise the position the player
                // now reports.
                playable.lastPlayedPosition = resume ? resumePosition : getPosition();
            }
            resumePosition = -1;

            // Only a finished seek outside preparation changes the state; a resume seek during
            // Preparing is left for onPrepared.
            if (state == PlayerState.Seeking && !isPreparing() && previousState != state) {
                // After a seek from Started, or a resume, the state is set silently to Paused so
                // startPlayback accepts it; a resume without autoplay pending stays paused,
                // anything else restarts.
                if (previousState == PlayerState.Started || resume) {
                    Log.d("MediaPlayback", "Seek complete! Restarting.");

                    state = PlayerState.Paused;
                    if (resume && !autoPlayPending) {
                        if (isActuallyPlaying()) {
                            pauseIfActive();
                        }
                    }
                    else {
                        startPlayback();
                    }

                } else if (previousState != PlayerState.Idle) {
                    // Other seeks return to the state they started from.
                    state = previousState;
                }
            }
        }

        updateMiniPlayer();
        notifyListeners(new SeekCompleteNotifier(this, this));
    }

    /**
     * REPEAT_ONE replays the current item. Otherwise both indexes advance, and with shuffle on
     * currentIndex is then mapped through shuffleOrder. At the end of the list REPEAT_ALL wraps to
     * position 0, and REPEAT_NONE does nothing.
     */
    public void playNext() {
        boolean shouldPlay = repeatMode == RepeatMode.REPEAT_ONE;
        if (shouldPlay) {
            stopPlayback();
        } else {
            if (hasNextTrack()) {
                shouldPlay = true;
                stopPlayback();
                shuffleIndex++;
                currentIndex++;
            } else if (repeatMode == RepeatMode.REPEAT_ALL) {
                shouldPlay = true;
                stopPlayback();
                shuffleIndex = 0;
                currentIndex = 0;
            }
        }

        if (shouldPlay) {
            if (shuffleEnabled) {
                currentIndex = shuffleOrder.get(shuffleIndex);
            }
            // A new track starts from the beginning even if it has a saved position.
            getCurrentItem().lastPlayedPosition = 0;

            playCurrentItem();
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        if (exoPlayer != null) {
            exoPlayer.setVolume(volume);
        }
    }

    public void setCurrentIndex(int currentIndex) {
        // Ignores the index already current and values at or past the end; with shuffle on,
        // shuffleIndex follows the chosen index so next and previous continue from it.
        if (playlist != null && currentIndex != this.currentIndex && currentIndex < getPlaylistSize()) {
            stopPlayback();
            this.currentIndex = currentIndex;
            if (shuffleEnabled) {
                shuffleIndex = shuffleOrder.indexOf(currentIndex);
            }
            playCurrentItem();
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState, boolean wasChanged) {

        // Cast status callback; ignored unless the current item is one the receiver can play.
        if (!isCurrentItemCastable()) {
            return;
        }

        switch (playbackState) {
            case MediaStatus.PLAYER_STATE_IDLE: {
                // Only an idle status caused by the media finishing counts as completion; other
                // idle reasons are ignored.
                if (CastUtil.getRemoteMediaClient().getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
                    onTrackCompleted();
                }
            }
            return;

            case MediaStatus.PLAYER_STATE_PLAYING:
            case MediaStatus.PLAYER_STATE_BUFFERING: {

                // The first playing or buffering status after sending the item ends preparation;
                // without autoplay pending the receiver is paused right away.
                if (state == PlayerState.Preparing) {
                    onPrepared();
                    if (!autoPlayPending) {
                        pauseIfActive();
                    }

                } else if (state == PlayerState.Seeking) {
                    handleSeekComplete();

                } else if (state != PlayerState.Started) {
                    setState(PlayerState.Started);
                    progressUpdater.run();
                }
            }
            break;

            case MediaStatus.PLAYER_STATE_PAUSED: {
                if (state == PlayerState.Seeking) {
                    handleSeekComplete();
                } else if (state != PlayerState.Paused) {
                    setState(PlayerState.Paused);
                }
            }
            break;

            default:
                return;
        }

        // Reached only for playing, buffering and paused statuses, since the idle and default
        // branches return.
        updatePlayingState();
    }

    public void openPlaylist(Context context) {
        PlaylistHandler playlistHandler = PlaylistHandler.createHandlerForLoadedPlaylist();
        playlistHandler.navigate(context);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onPlayerError(PlaybackException playbackError) {
        ExoPlaybackException error = (ExoPlaybackException) playbackError;
        String errorMessage;
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                errorMessage = error.getSourceException().getMessage();
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                errorMessage = error.getRendererException().getMessage();
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                errorMessage = error.getUnexpectedException().getMessage();
                break;
            default:
                errorMessage = "";
                break;
        }

        Log.e(
                "MediaPlayback",
                "A media player error has occurred.\n" +
                        "\tError: " + Integer.toString(error.type) + "\n" +
                        "\tReason: " + errorMessage
        );

        // Example: errors one to three reset the item and prepare it again; the fourth shows the
        // default error message and stops retrying.
        errorCount++;
        setState(PlayerState.Error);
        updatePlayingState();

        if (hasTooManyErrors()) {
            DimensUtils.showMessage(TheChurchApp.getAppContext().getResources().getString(R.string.error_default_title));
        } else {
            resetPlaybackState();
            playCurrentItem();
        }
    }

    @Override
    public void onTracksChanged(com.google.android.exoplayer2.Tracks tracks) {
        // Sent on every track change so the UI can refresh caption choices.
        Intent intent = new Intent("playbackEvent");
        intent.putExtra("eventType", PlaybackEvent.CAPTIONS);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).sendBroadcast(intent);
    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

    }

    public void playWithSharing(PlaylistItem playlistItem, SharingData sharingData) {
        // sharingData is set before playItem so it reaches cast and is saved with the playlist
        // state.
        this.sharingData = sharingData;
        playItem(playlistItem);
    }

    @Override
    public void onStateChanged(PlayerState state) {
        // Maps a requested state onto resumeOrPlay, pauseIfActive or stopPlayback; other states
        // are ignored.
        switch (state) {
            case Started:
                getInstance().resumeOrPlay();
                break;
            case Paused:
                pauseIfActive();
                break;
            case Stopped:
                stopPlayback();
                break;
            default:
                break;
        }
    }

    public void trackEvent(String event) {
        // Only local playback is tracked; the position is in ms, and items without tracking data
        // are skipped.
        if (castActive) {
            return;
        }

        PlaylistItem playable = getCurrentItem();
        long progress = getPosition();

        if (playable != null && playable.playTrackingData != null) {
            playable.playTrackingData.trackEvent(event, progress);
        }
    }

    public void setPlaylist(List<PlaylistItem> playlist) {
        // Passing the list already held returns early, since clearing this.playlist would also
        // empty the argument before it is copied.
        if (playlist == this.playlist) {
            return;
        }

        this.playlist.clear();

        // A null or empty list leaves both indexes at -1, so getCurrentItem returns null.
        if (playlist == null || playlist.isEmpty()) {
            this.currentIndex = this.shuffleIndex = -1;
            return;
        }

        this.playlist.addAll(playlist);
        errorCount = 0;
        currentIndex = 0;
        shuffleIndex = 0;

        // The shuffle order starts as the identity 0..n-1; reshuffle permutes it later.
        shuffleOrder = new ArrayList<>(this.playlist.size());

        for (int i = 0; i < this.playlist.size(); i++) {
            shuffleOrder.add(i);
        }
    }

    public void loadPlaylist(List<PlaylistItem> playlist, int index, boolean routeToVideoMode) {
        if (!StringUtils2.hasItems(playlist) && !StringUtils2.hasItems(this.playlist)) {
            return;
        }

        if (getCurrentItem() != null) {
            savePlaylistState();
        }

        // An empty argument reloads the current playlist in its current mode.
        if (!StringUtils2.hasItems(playlist)) {
            playlist = this.playlist;
            routeToVideoMode = this.videoMode;
        }

        // Each item gets its active media item reset, a filter delegate for its media set, and
        // ONLINE_FILE in place of an unknown download state.
        for (PlaylistItem item : playlist) {
            item.resetActiveMediaItem();

            if (item.media != null) {
                WeakReference<PlaybackManager> reference = new WeakReference<PlaybackManager>(this);
                item.media.preferenceDelegate = new VideoMediaSetFilter(this, reference);
            }

            if (item.downloadState == PlaylistItem.DownloadState.UNKNOWN) {
                item.downloadState = PlaylistItem.DownloadState.ONLINE_FILE;
            }
        }

        boolean isAlreadyLoaded = true;
        // Example: index 7 with 3 items becomes 2, and -1 becomes 0.
        index = Math.min(Math.max(index, 0), playlist.size() - 1);

        // The same list in the same mode at the same index just resumes; a mode change or another
        // index restarts on the chosen item, and a different list replaces the playlist.
        if (PlaylistUtil.comparePlaylist(this.playlist, playlist)) {
            if (this.videoMode != routeToVideoMode) {
                isAlreadyLoaded = false;
            } else {
                isAlreadyLoaded = this.currentIndex == index;
            }
        } else {
            isAlreadyLoaded = false;
            setPlaylist(playlist);
        }

        this.videoMode = routeToVideoMode;

        if (isAlreadyLoaded) {
            resumeOrPlay();
        } else {
            stopPlayback();
            currentIndex = index;
            if (shuffleEnabled) {
                shuffleIndex = shuffleOrder.indexOf(index);
            }
            playCurrentItem();
        }
    }

    @Override
    public void onFocusChanged(boolean isGained) {
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // READY ends a pending preparation and then, like BUFFERING, refreshes the playing flag.
        // ENDED is guarded so completion is handled once.
        switch (playbackState) {
            case Player.STATE_READY:
                if (isPreparing()) {
                    onPrepared();
                }
                // falls through

            case Player.STATE_BUFFERING:
                updatePlayingState();
                break;

            case Player.STATE_IDLE:
                break;

            case Player.STATE_ENDED:
                if (state != PlayerState.PlaybackCompleted) {
                    onTrackCompleted();
                }
                break;
        }
    }

    @Override
    public boolean isSessionActive() {
        return isCurrentItemCastable();
    }

    public boolean isCurrentItem(PlaylistItem playable) {
        // Matches only while a session is active or saved.
        boolean isEligible = isActive() || hasSavedPlaylist();
        return isEligible && (playable != null && playable.matches(getCurrentItem()));
    }

    public void playPrevious() {
        // With shuffle on the step goes back in shuffleOrder; otherwise to the previous index. The
        // new item starts at 0.
        if (hasPreviousTrack()) {
            stopPlayback();

            int previousIndex;
            if (shuffleEnabled) {
                shuffleIndex--;
                previousIndex = shuffleOrder.get(shuffleIndex);
            } else {
                previousIndex = currentIndex - 1;
            }

            currentIndex = previousIndex;
            getCurrentItem().lastPlayedPosition = 0;

            playCurrentItem();
        }
    }

    /**
     * Pitch stays 1.0 so only speed changes; the new value is saved at once.
     */
    public void setPlaybackSpeed(float playbackSpeed) {
        if (this.playbackSpeed != playbackSpeed) {
            this.playbackSpeed = playbackSpeed;
            savePlaybackSpeed();
            getPlayer().setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(playbackSpeed, 1.0f));
            notifyChange();
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // A completed local seek is reported as a discontinuity, which ends the Seeking state
        // here.
        if (getState() == PlayerState.Seeking) {
            handleSeekComplete();
        }
    }

    public void notifyPlaylistItemDeleted(PlaylistItem playable) {
        PlaylistItem currentItem = getCurrentItem();
        // Acts only when the deleted item is current, is playing from its downloaded file, and is
        // local audio; listeners are told in every case.
        if (playable.matches(currentItem) && currentUrl != null && currentUrl.equals(playable.downloadedFilePath)) {
            if (!castActive) {
                if (!videoMode) {
                    stopPlayback();
                    boolean isVisible = playlist.get(currentIndex) != currentItem;
                    if (!isVisible) {
                        resetPlaybackState();
                    }

                    savePlaylistState();
                    if (isVisible) {
                        playlist.get(currentIndex).clearOfflineData();
                    } else {
                        setPlaylist(null);
                    }

                    DimensUtils.clearMessages();
                }
            }
        }

        notifyListeners(new LocalAudioDeleteAction(this, playable, this));
    }

    /**
     * Notifies listeners and bindings of a change; writing the same state does nothing, and direct
     * writes to state elsewhere skip both notifications.
     */
    public void setState(PlayerState state) {
        if (this.state != state) {
            Log.d("MediaPlayback", "Notifying listeners of state change: " + this.state + "-->" + state);
            this.state = state;

            notifyListeners(new PlayerStateNotifier(this, state));
            notifyChange();
        }
    }

    @Override
    public void retryPlayback() {
        startPlayback();
    }

    public void seekTo(int value) {
        // Negative targets are dropped.
        if (value < 0) {
            return;
        }

        if (state == PlayerState.Prepared
                || state == PlayerState.Preparing
                || state == PlayerState.Started
                || state == PlayerState.Paused
                || state == PlayerState.PlaybackCompleted
                || state == PlayerState.Seeking) {
            // previousState is captured only on entering Seeking. Repeated seeks, such as scan
            // steps, keep the state from before the first one, which handleSeekComplete later
            // restores.
            if (state != PlayerState.Seeking) {
                previousState = state;
                setState(PlayerState.Seeking);
            }

            updateMiniPlayer();
            seekTarget = value;
            if (castActive) {
                CastUtil.seekTo(value);
            } else {
                Log.d("MediaPlayback", "mediaPlayer.seekTo: " + Integer.toString(value));
                exoPlayer.seekTo(value);
            }
        }
    }

    @Override
    public void setSessionActive(boolean isActive) {
        // Switching to cast on an item the receiver already plays just adopts it.
        if (isActive && isCastCurrentItem()) {
            castActive = isActive;
            onCastConnected();
            return;
        }

        // A ready player on the other target is stopped, remembering whether it was playing;
        // PlaybackLocationChanged is set so stopPlayback accepts the state.
        if (isPlaybackReady() && castActive != isActive) {
            autoPlayPending = isActuallyPlaying();
            state = PlayerState.PlaybackLocationChanged;
            stopPlayback();
        }

        castActive = isActive;

        if (getCurrentItem() != null) {
            getCurrentItem().resetActiveMediaItem();
        }

        // Connecting to cast without autoplay pending stops here; disconnecting always prepares
        // the item again locally.
        if (isActive && !autoPlayPending) {
            return;
        }

        playCurrentItem();
    }


    @Override
    public void cancelPlayback() {
        // Error is set before the reset, so listeners see Error and then Idle.
        setState(PlayerState.Error);
        updatePlayingState();
        resetPlaybackState();
    }

    public void scan(boolean rewind) {
        // Example: with a duration of 200000 ms and 25 % buffered, the limit is 50000. Forward
        // from 30000 by 4000 goes to 34000; a target reaching 0 or the buffered limit ends the
        // scan instead.
        if (getBufferedPosition() <= 0) {
            return;
        }

        int amount = computeScanStep();
        int position = getPosition();
        int bufferedPosition = getBufferedPosition();

        Log.i("MediaPlayback", "amount=" + amount + ", position=" + position + ", reverse=" + rewind);

        int seekTo = rewind ? Math.max(position - amount, 0) : Math.min(position + amount, bufferedPosition);

        if (seekTo <= 0 || seekTo >= bufferedPosition) {
            endScan();
        } else {
            seekTo(seekTo);
        }

        notifyListeners(new MediaScanAction(this, this));
    }

    public void resumeOrPlay() {
        // Busy states are left alone; a ready player starts, otherwise the current item is
        // prepared from scratch.
        if (!isBusy()) {
            if (isPlaybackReady()) {
                startPlayback();
            } else {
                playCurrentItem();
            }
        }
    }


    public void setVideoVisible(boolean visible) {
        videoVisible = visible;
        notifyChange();
    }

    @Override
    public boolean isLocalPlayback() {
        return !castActive;
    }

    public void startPlayback() {
        // Accepted from Prepared, Paused and PlaybackCompleted, and from Preparing only while
        // casting. Resets the error count and requests audio focus before starting.
        if (state != PlayerState.Prepared && state != PlayerState.Paused && state != PlayerState.PlaybackCompleted && (state != PlayerState.Preparing || !castActive)) {
            Log.d("MediaPlayback", "Could not start from state = " + state);
            return;
        }

        errorCount = 0;

        audioFocusHelper.requestFocus();
        autoPlayPending = true;

        if (castActive) {
            startCastPlayback();
        } else {
            startLocalPlayback();
        }

        updateMiniPlayer();
    }

    public void setControlsShown(boolean controlsShown) {
        this.controlsShown = controlsShown;
        notifyChange();
    }

    @Override
    public boolean shouldResume() {
        return isBusy();
    }


    public void stopPlayback() {
        // Preparing is stoppable here only while casting; local preparation is stopped through
        // stopPlayer. Abandons focus and clears buffered, duration and scan values.
        if (state == PlayerState.Started || state == PlayerState.PlaybackCompleted || state == PlayerState.PlaybackLocationChanged || state == PlayerState.Paused || state == PlayerState.Prepared || state == PlayerState.Stopped || (state == PlayerState.Preparing && castActive)) {
            audioFocusHelper.abandonFocus();

            if (!castActive) {
                exoPlayer.stop();
            }

            setState(PlayerState.Stopped);
            updatePlayingState();
            bufferedPercent = 0;
            duration = -1;
            scanStartTime = 0;

            updateRemoteState(PlayerState.Stopped);
            updateNotificationIcon(R.drawable.button_notification_play);
        }
    }

    public void setScrubbing(boolean scrubbing) {
        this.scrubbing = scrubbing;
        notifyChange();
    }

    public void reloadPlaylist() {
        // Passes the inverse of videoMode, so reloading switches between audio and video for the
        // same list and index.
        loadPlaylist(playlist, currentIndex, !videoMode);
    }

    public List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    public void closeMedia() {
        // stopPlayback and then the reset give listeners both Stopped and Idle before the playlist
        // is cleared.
        castRequested = false;
        stopPlayback();
        resetPlaybackState();

        setPlaylist(null);
        stopForegroundMode();

        if (TheChurchApp.getCurrentActivity() instanceof MediaActivity) {
            TheChurchApp.getCurrentActivity().finish();
        }
    }

    public void setBuffering(boolean buffering) {
        boolean wasBuffering = this.buffering;
        this.buffering = buffering;

        if (wasBuffering != buffering) {
            // data-binding id of the buffering property
            notifyPropertyChanged(2);
        }
    }

    public void togglePlayback() {
        // Ignored while preparing. When duration is unknown (-1), a pause request stops playback
        // instead.
        if (!isPreparing()) {
            if (isActuallyPlaying()) {
                trackEvent("pause");

                if (getDuration() < 0) {
                    stopPlayback();
                } else {
                    pauseIfActive();
                }
            } else {
                trackEvent("play");
                if (isPlaybackReady()) {
                    startPlayback();
                } else {
                    playCurrentItem();
                }
            }
        }
    }

    public void stopForegroundMode() {
        if (playbackService != null) {
            playbackService.setForegroundMode(false);
        }
    }

    /**
     * Enabling puts the current item first in a new shuffle order; the choice is saved to
     * preferences.
     */
    public void setShuffleEnabled(boolean enabled) {
        if (shuffleEnabled != enabled) {
            shuffleEnabled = enabled;
            reshuffle();
            savePlaybackPreferences();
        }
    }

    public void cycleRepeatMode() {

        // Order: NONE to ALL, ALL to ONE, ONE back to NONE.
        repeatMode = repeatMode == RepeatMode.REPEAT_NONE ? RepeatMode.REPEAT_ALL : (
                repeatMode == RepeatMode.REPEAT_ALL ? RepeatMode.REPEAT_ONE : RepeatMode.REPEAT_NONE
        );

        savePlaybackPreferences();
    }

    public void endScan() {
        Log.d("MediaPlayback", "endScan");
        // Cleared first so handleSeekComplete treats the scan as a finished seek.
        scanStartTime = 0;
        handleSeekComplete();
    }

    public void setTrackLocked(boolean trackLocked) {
        this.trackLocked = trackLocked;
        notifyChange();
    }

    public void skipForward() {
        if (getCurrentItem() == null) {
            return;
        }

        // With one item this seeks 15000 ms ahead instead of changing track.
        if (playlist.size() > 1) {
            playNext();
        } else {
            seekTo(getPosition() + 15000);
        }
    }

    /**
     * Example: duration 200000 and 25 % buffered gives 50000; an unknown duration of -1 gives 0,
     * which stops scan.
     */
    public int getBufferedPosition() {
        return (int) (getDuration() * (getBufferedPercent() / 100.0));
    }

    public void skipBackward() {
        if (getCurrentItem() == null) {
            return;
        }

        // With a single item, skipping seeks back 15000 ms, but not past the start.
        if (playlist.size() > 1) {
            playPrevious();
        } else {
            seekTo(Math.max(getPosition() - 15000, 0));
        }
    }

    public int getBufferedPercent() {
        return castActive ? 100 : bufferedPercent;
    }


    public void updateMiniPlayer() {
        boolean wasShowing = miniPlayerShown;
        // Shown only inside MediaActivity for local video while busy; toolbar elevation changes
        // only when visibility flips.
        miniPlayerShown = TheChurchApp.getCurrentActivity() instanceof MediaActivity
                && !castActive && videoMode && isBusy();

        if (miniPlayerShown != wasShowing && TheChurchApp.getCurrentActivity() instanceof MediaActivity) {
            ((MediaActivity) TheChurchApp.getCurrentActivity()).postToolbarElevation(miniPlayerShown);
        }
    }

    public String getColorHex() {
        PlaylistItem playable = getCurrentItem();

        return playable == null ? null : playable.getActiveColorHex();
    }

    /**
     * Example: with currentIndex 2 of 4, the value 2 is removed, since Integer.valueOf selects
     * removal by value, the rest shuffled, and 2 put back first, giving [2, x, y, z] with
     * shuffleIndex 0.
     */
    public void reshuffle() {
        if (playlist.size() <= 1 || currentIndex < 0 || !shuffleEnabled) {
            return;
        }

        shuffleOrder.remove(Integer.valueOf(currentIndex));
        Collections.shuffle(shuffleOrder);
        shuffleOrder.add(0, currentIndex);

        shuffleIndex = 0;
    }

    public String getAlbumArtSource() {
        PlaylistItem playable = getCurrentItem();

        return playable == null ? null : playable.getAlbumArtSource();
    }

    public boolean isTrackLocked() {
        return trackLocked;
    }

    public PlaylistItem getCurrentItem() {
        // The range check covers -1 after an empty playlist; the stored entry is resolved through
        // PlaylistLibrary.getItem.
        if (currentIndex >= 0 && currentIndex < playlist.size()) {
            return PlaylistLibrary.getItem(playlist.get(currentIndex));
        }

        return null;
    }

    public int getPosition() {
        // While seeking or scanning this reports the seek target; in Preparing, Error and other
        // unlisted states it reports 0.
        if (state != PlayerState.Seeking && !isScanning()) {
            if (state == PlayerState.Idle
                    || state == PlayerState.Prepared
                    || state == PlayerState.Started
                    || state == PlayerState.Paused
                    || state == PlayerState.Stopped
                    || state == PlayerState.PlaybackCompleted) {
                return castActive ? CastUtil.getPlaybackPosition() : (int) exoPlayer.getCurrentPosition();
            }
        } else {
            return seekTarget;
        }

        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isVideoVisible() {
        return videoVisible;
    }

    public boolean isControlsShown() {
        return controlsShown;
    }

    public boolean isScrubbing() {
        return scrubbing;
    }

    @Override
    public String toString() {
        return String.format(
                Locale.US,
                "%s\n" + "\tPlaylist Count: %d\n" + "\tCurrent Item Index: %d\n"
                        + "\tCurrent Item Duration: %d\n"
                        + "\tCurrent Item Position: %d\n"
                        + "\tBuffered Percent: %d\n"
                        + "\tState: %s",
                "MediaPlayback",
                playlist.size(),
                currentIndex,
                duration,
                getPosition(),
                bufferedPercent,
                state.toString());
    }

    public boolean isMiniPlayerShown() {
        return miniPlayerShown;
    }

    /**
     * Null when no connector exists, as below API 21.
     */
    public MediaSessionCompat.Token getMediaSessionToken() {
        MediaSessionCompat mediaSession;
        if (this.sessionConnector != null) {
            mediaSession = sessionConnector.mediaSession;
        } else {
            mediaSession = null;
        }

        return mediaSession != null ? mediaSession.getSessionToken() : null;
    }

    public SimpleExoPlayer getPlayer() {
        return exoPlayer;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPlaylistSize() {
        return playlist != null ? playlist.size() : 0;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    /**
     * One subclass per callback; notifyListeners applies it to each active listener.
     */
    abstract class ListenerNotifier {
        public abstract void notifyListener(PlaybackManager.PlaybackListener listener);
    }

    /**
     * Reads everything from the singleton; the player argument only decides whether any media is
     * loaded. Duration is in ms and may be -1 when unknown.
     */
    private static class SessionMetadataProvider implements com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector.MediaMetadataProvider {

        @Override
        public MediaMetadataCompat getMetadata(com.google.android.exoplayer2.Player player) {
            if (player.getCurrentTimeline().isEmpty()) {
                return null;
            }

            MediaMetadataCompat.Builder metadata = new MediaMetadataCompat.Builder();
            metadata.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, PlaybackManager.getInstance().getDuration());

            Bitmap albumArt = PlaybackManager.getInstance().albumArt;
            if (albumArt != null) {
                metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt);
                metadata.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, albumArt);
            }

            PlaylistItem playable = PlaybackManager.getInstance().getCurrentItem();
            if (playable != null) {
                String title = playable.title;
                String subtitle = playable.getSubtitle();

                if (title != null) {
                    metadata.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
                    metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
                }

                if (subtitle != null) {
                    metadata.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle);
                }
            }

            return metadata.build();
        }
    }
}
