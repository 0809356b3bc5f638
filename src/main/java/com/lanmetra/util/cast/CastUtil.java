/*
 * Static hub for Google Cast. It wires up session listeners, loads media onto the receiver and
 * answers state queries for the rest of the app. initialize registers the cast-state listener and
 * two session listeners: one replays a load deferred while connecting, the other drives
 * CastPlayTracker. A load goes through loadPendingMedia, which takes one of three paths. It syncs
 * a URL the receiver already has, parks the request in pendingLoad until a client exists, or
 * fetches the URL over HTTP so MediaLoadCallback can learn its MIME type and send the real load.
 * pendingLoad and pendingPosition are shared static state, cleared by isCastActive and
 * getPlayerState.
 */
package com.lanmetra.util.cast;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.PlayTrackingData;
import com.lanmetra.thechurchapp.dataObjects.ImageSet;
import com.lanmetra.thechurchapp.dataObjects.MediaSet;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.DimensUtils;
import com.lanmetra.util.FallbackStrings;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.SharingData;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.http.CacheFlags;
import com.lanmetra.util.http.HttpRequest;
import com.lanmetra.util.trigger.TriggerKey;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class CastUtil {
    public static String TAG = "CastUtil";
    /**
     * Listeners added through addSessionListener; notifyError passes start failures to each of
     * them.
     */
    private static List<CastSessionListener> sessionListeners = new ArrayList<CastSessionListener>();
    private static boolean initialized = false;
    /**
     * Load request waiting either for a remote client or for its HTTP probe; isUrlCasting can
     * match against it while loading. getPlayerState clears it once the player reports buffering.
     */
    static MediaLoadRequest pendingLoad = null;
    /**
     * Target of the last seek, which getPlaybackPosition reports until the player leaves
     * buffering; -1 means no seek is pending.
     */
    private static int pendingPosition = -1;
    /**
     * Pixel sizes of the small and large cast images, read from dimension resources when the class
     * loads. Index p pairs with the p-th WebImage in both conversion helpers.
     */
    public static final int[] imageSizes = new int[] {
            TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.cast_image_small),
            TheChurchApp.getAppContext().getResources().getDimensionPixelSize(R.dimen.cast_image_large)
    };

    /**
     * Replays pendingLoad when a session starts; it has no playback listener.
     */
    private final static CastSessionListener resumeListener = new PendingMediaSessionListener();
    /**
     * Registers the play tracker for every status update on the current session.
     */
    private final static CastSessionListener defaultListener = new CastSessionListener(new CastPlayTracker());
    final static com.google.android.gms.cast.framework.CastStateListener castStateListener = new CastStateChangeListener();

    /**
     * Packs display fields into MediaMetadata and adds app keys: sapid, media JSON, sender install
     * ID, tracking data and sharing data. createRemoteMediaHandler and isLocalSender read these
     * keys back. The subtitle goes under KEY_SUBTITLE for movies and KEY_ARTIST otherwise. Null
     * arguments are skipped, but the sender ID is always written.
     */
    public static MediaMetadata buildMediaInfo(int type, String sapid, String title, String subTitle, MediaSet media, ImageSet images, PlayTrackingData trackingData, SharingData sharingData) {
        MediaMetadata mediaInfo = new MediaMetadata(type);
        if (sapid != null)
            mediaInfo.putString("sapid", sapid);
        if (title != null)
            mediaInfo.putString(MediaMetadata.KEY_TITLE, title);
        if (subTitle != null)
            mediaInfo.putString(type == MediaMetadata.MEDIA_TYPE_MOVIE ? MediaMetadata.KEY_SUBTITLE : MediaMetadata.KEY_ARTIST, subTitle);
        if (media != null)
            mediaInfo.putString("media", media.toJson());
        ArrayList<WebImage> imageList = toCastImages(images);
        if (imageList != null)
            for (WebImage image : imageList)
                mediaInfo.addImage(image);
        // Stamping the install ID lets isLocalSender tell whether this device sent the media now
        // on the receiver.
        mediaInfo.putString("sapSenderUID", DimensUtils.getInstallId());
        if (trackingData != null)
            mediaInfo.putString("sapPlayTracking", trackingData.toJson());
        if (sharingData != null)
            mediaInfo.putString("sapSharing", SharingData.serialize(sharingData));
        return mediaInfo;
    }
    /**
     * Reverse of toCastImages. The p-th WebImage is tagged with imageSizes[p], so only as many
     * images as there are sizes are kept; for example, three images with two sizes give two
     * entries. URLs that fail to parse are skipped.
     */
    private static ImageSet convertCastImages(List<WebImage> images) {
        if (images == null)
            return null;
        ImageSet imageSet = new ImageSet();
        for (int p = 0; p < images.size() && p < imageSizes.length; p++) {
            URL url = StringUtils2.parseUrl("CastUtil", images.get(p).getUrl().toString());
            if (url != null)
                imageSet.addItem(url, imageSizes[p], null);
        }
        return imageSet;
    }
    private static ArrayList<WebImage> toCastImages(ImageSet images) {
        if (images == null)
            return null;
        ArrayList<WebImage> castImages = new ArrayList<WebImage>();
        // Produces one image per configured size, using the URL the set picks for that width. URIs
        // that fail to parse are dropped, so the list may be shorter than imageSizes or empty.
        for (int p = 0; p < imageSizes.length; p++) {
            Uri uri = StringUtils2.parseUri(images.getOptimalUrl(imageSizes[p], 0, null));
            if (uri != null)
                castImages.add(new WebImage(uri));
        }
        return castImages;
    }

    public static void addMediaRouteMenuItem(Menu menu, Context context) {
        // Without Google Play services, no cast button is added.
        if (!isCastAvailable())
            return;
        // Checking for the item first stops repeated menu creation from inflating a second cast
        // button.
        if (menu.findItem(R.id.media_route_menu_item) == null) {
            // The context is cast to AppCompatActivity without a check, so callers must pass one.
            AppCompatActivity activity = (AppCompatActivity)context;
            activity.getMenuInflater().inflate(R.menu.cast_action_provider, menu);
            com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(TheChurchApp.getAppContext(), menu, R.id.media_route_menu_item);
        }
    }
    /**
     * Attaches the listener to session events. If a remote client already exists, it is also
     * attached to that client's status callbacks. The list keeps it for notifyError.
     */
    public static void addSessionListener(CastSessionListener listener) {
        getCastContext().getSessionManager().addSessionManagerListener(listener, CastSession.class);
        if (getRemoteMediaClient() != null)
            getRemoteMediaClient().registerCallback(listener);
        sessionListeners.add(listener);
    }

    static void loadPendingMedia(MediaLoadRequest loadRequest) {
        if (loadRequest == null)
            return;
        // While connecting there is no client yet: the request is parked in pendingLoad and
        // replayed by PendingMediaSessionListener when the session starts.
        if (isCastActive() && getRemoteMediaClient() == null) {
            pendingLoad = loadRequest;
            return;
        }

        // Any exception here, including a null client when no session exists, is logged and the
        // request is dropped.
        try {
            // A null url, or the URL already on the receiver, means no reload; only a paused
            // session is resumed when autoplay is asked.
            if (getRemoteMediaClient().hasMediaSession() && (loadRequest.url == null || isPlayingUrl(loadRequest.url))) {
                // already have remote media, just sync up state
                if (getRemoteMediaClient().hasMediaSession() && getRemoteMediaClient().isPaused() && loadRequest.autoplay)
                    getRemoteMediaClient().play();
            } else {
                // A type the device cannot play is reported as FAILED without any request. A null
                // mediaInfo skips this check.
                if (loadRequest.mediaInfo != null && !deviceSupportsType(loadRequest.mediaInfo.getMediaType()))
                    notifyError(CastStatusCodes.FAILED);
                else {
                    // Set before the fetch so that isUrlCasting(url, true) sees this URL while the
                    // HTTP probe runs.
                    pendingLoad = loadRequest;
                    CacheFlags flags = new CacheFlags();
                    // Cache is switched off for this fetch; MediaLoadCallback builds the load from
                    // the response's Content-Type.
                    flags.useCache = false;
                    new HttpRequest(new MediaLoadCallback(loadRequest)).fetch(loadRequest.url, null, flags);
                }
            }
        }
        catch (Exception e) {
            Log.d(TAG, "unable to cast media");
        }
    }

    /**
     * Entry point for callers; startPosition becomes the load's play position, in milliseconds.
     */
    public static void loadMedia(String url, MediaMetadata mediaInfo, boolean autoplay, int startPosition) {
        loadPendingMedia(new MediaLoadRequest(url, mediaInfo, autoplay, startPosition));
    }

    /**
     * Maps movies to the video output capability and music tracks to the audio output capability.
     * Any other type, or no device, gives false.
     */
    public static boolean deviceSupportsType(int mediaType) {
        CastDevice castDevice = getCastDevice();
        if (castDevice == null)
            return false;
        // capability the device needs for the given media type
        int requiredCapability = -1;
        switch (mediaType) {
            case MediaMetadata.MEDIA_TYPE_MOVIE:
                requiredCapability = CastDevice.CAPABILITY_VIDEO_OUT;
                break;
            case MediaMetadata.MEDIA_TYPE_MUSIC_TRACK:
                requiredCapability = CastDevice.CAPABILITY_AUDIO_OUT;
                break;
            default:
                requiredCapability = -1;
                break;
        }
        return requiredCapability != -1 && castDevice.hasCapability(requiredCapability);
    }

    public static boolean isPlayingUrl(String url) {
        return isUrlCasting(url, false);
    }

    /**
     * The URL of a load still in progress overrides the receiver's content ID when checkLoadingUrl
     * is true. With no cast available or nothing to compare, the result is false. url must not be
     * null.
     */
    public static boolean isUrlCasting(String url, boolean checkLoadingUrl) {
        if (!isCastAvailable())
            return false;
        String castUrl = null;
        if (getRemoteMediaInfo() != null)
            castUrl = getRemoteMediaInfo().getContentId();
        if (checkLoadingUrl && pendingLoad != null && pendingLoad.url != null)
            castUrl = pendingLoad.url;
        return (castUrl != null && url.equals(castUrl));
    }

    /**
     * Each registered listener gets the code as a start failure and may show the retry dialog;
     * getCastSession may be null here.
     */
    public static void notifyError(int code) {
        for (CastSessionListener sessionListener : sessionListeners)
            sessionListener.onSessionStartFailed(getCastSession(), code);
    }

    public static void removeSessionListener(CastSessionListener listener) {
        getCastContext().getSessionManager().removeSessionManagerListener(listener, CastSession.class);
        if (getRemoteMediaClient() != null)
            getRemoteMediaClient().unregisterCallback(listener);
        sessionListeners.remove(listener);
    }

    public static CastContext getCastContext() {
        return CastContext.getSharedInstance(TheChurchApp.getAppContext());
    }

    public static void seekTo(int position) {
        try {
            // The target is stored before seeking, so positions read during buffering show it
            // rather than the old stream position. It stays set even if the seek throws.
            pendingPosition = position;
            getRemoteMediaClient().seek(position);
        } catch (Exception e) {
        }
    }

    public static int getPlaybackPosition() {
        try {
            // Example: after seekTo(60000) this returns 60000 until getPlayerState sees a state
            // other than buffering; after that it reads the client's approximate position. With no
            // session the exception path gives 0.
            return pendingPosition > -1 ? pendingPosition : (int) getRemoteMediaClient().getApproximateStreamPosition();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getCastDeviceName() {
        return isCastAvailable() && getCastDevice() != null ? getCastDevice().getFriendlyName() : null;
    }

    /**
     * Returns -1 when there is no session or client; the long duration is narrowed to int.
     */
    public static int getRemoteDuration() {
        long value;
        try {
            value = getCastSession().getRemoteMediaClient().getStreamDuration();
        } catch (Exception e) {
            return -1;
        }
        return (int) value;
    }

    /**
     * Null when there is no session, client or loaded media.
     */
    public static MediaInfo getRemoteMediaInfo() {
        try {
            return getRemoteMediaClient().getMediaInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads back the tracking JSON written by buildMediaInfo; null when nothing is loaded.
     */
    public static PlayTrackingData getPlayTrackingData() {
        return getRemoteMediaInfo() != null ? PlayTrackingData.fromJson(getRemoteMediaInfo().getMetadata().getString("sapPlayTracking")) : null;
    }

    public static int getPlayerState() {
        int state;
        if (getRemoteMediaClient() != null) {
            state = getRemoteMediaClient().getPlayerState();
            // a pending seek is kept only while buffering; a pending load is dropped once buffering starts
            if (state != MediaStatus.PLAYER_STATE_BUFFERING)
                pendingPosition = -1;
            else
                pendingLoad = null;
        } else {
            // With no client the state is unknown and the pending values are left untouched.
            state = MediaStatus.PLAYER_STATE_UNKNOWN;
        }
        return state;
    }

    public static RemoteMediaClient getRemoteMediaClient() {
        // Null when no cast session is current.
        return getCastSession() != null ? getCastSession().getRemoteMediaClient() : null;
    }

    /**
     * Rebuilds a playlist handler from the receiver's metadata, so media sent by another device
     * can be shown. Only movie (video) and music track (audio) types produce a handler; any
     * other type gives null.
     */
    public static FeedHandler createRemoteMediaHandler() {
        MediaInfo mediaInfo = getRemoteMediaInfo();
        PlaylistHandler handler = null;
        if (mediaInfo != null) {
            int type = getRemoteMediaInfo().getMetadata().getMediaType();
            // This key choice mirrors buildMediaInfo: movies keep the subtitle under KEY_SUBTITLE,
            // other types under KEY_ARTIST.
            String artistKey = type == MediaMetadata.MEDIA_TYPE_MOVIE ? MediaMetadata.KEY_SUBTITLE : MediaMetadata.KEY_ARTIST;
            if (type == MediaMetadata.MEDIA_TYPE_MOVIE || type == MediaMetadata.MEDIA_TYPE_MUSIC_TRACK) {
                handler = (PlaylistHandler) NavigationHandler.CreateHandler(type == MediaMetadata.MEDIA_TYPE_MOVIE ? "video" : "audio", (Uri) null);
                MediaSet media = MediaSet.fromJson(getRemoteMediaInfo().getMetadata().getString("media"));
                // Without media JSON in the metadata, one empty item is created and filled from
                // the standard MediaInfo fields below.
                if (media == null) {
                    media = new MediaSet();
                    media.add(media.CreateMediaItem());
                }
                // Empty fields are filled in order. sapId comes from the sapid key. The format
                // comes from the format key, then from the content MIME type. Images are rebuilt
                // from the metadata. The URL is parsed from the content ID.
                for (MediaSet.MediaItem item : media) {
                    if (!StringUtils2.isNotEmpty(item.sapId))
                        item.sapId = getRemoteMediaInfo().getMetadata().getString("sapid");
                    if (!StringUtils2.isNotEmpty(item.formatString))
                        item.formatString = getRemoteMediaInfo().getMetadata().getString("format");
                    if (!StringUtils2.isNotEmpty(item.formatString))
                        item.formatString = MediaSet.resolveFormatOfMimeType(getRemoteMediaInfo().getContentType());
                    if (item.images == null)
                        item.images = convertCastImages(getRemoteMediaInfo().getMetadata().getImages());
                    if (item.url == null)
                        item.url = StringUtils2.parseUrl("CastUtil", getRemoteMediaInfo().getContentId());
                }
                PlaylistItem playlistItem = new PlaylistItem();
                playlistItem.title = getRemoteMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE);
                playlistItem.artist = getRemoteMediaInfo().getMetadata().getString(artistKey);
                playlistItem.media = media;
                playlistItem.playTrackingData = PlayTrackingData.fromJson(getRemoteMediaInfo().getMetadata().getString("sapPlayTracking"));
                ArrayList<PlaylistItem> playlist = new ArrayList<PlaylistItem>();
                playlist.add(playlistItem);
                handler.playlist = playlist;
                handler.requestsVideo = type == MediaMetadata.MEDIA_TYPE_MOVIE;
                handler.sharingData = SharingData.deserialize(getRemoteMediaInfo().getMetadata().getString("sapSharing"));
            }
        }
        return handler;
    }

    /**
     * Runs once. Without Play services the call does nothing and initialized stays false, so a
     * later call can still set things up.
     */
    public static void initialize() {
        if (isCastAvailable() && !initialized) {
            // CastStateChangeListener removes itself after the first state other than no devices,
            // so its trigger runs at most once.
            CastContext.getSharedInstance(TheChurchApp.getAppContext()).addCastStateListener(castStateListener);
            addSessionListener(resumeListener);
            addSessionListener(defaultListener);
            initialized = true;
        }
    }

    public static boolean isCastActive() {
        // When nothing is connected or connecting, the pending load and seek are cleared, so a
        // later session does not replay stale values.
        boolean active = isCastConnected() || isCastConnecting();
        if (!active) {
            pendingLoad = null;
            pendingPosition = -1;
        }
        return active;
    }

    public static boolean isCastConnected() {
        return isCastAvailable() && getCastSession() != null && getCastSession().isConnected();
    }

    public static boolean isCastConnecting() {
        // Connecting counts only once the session already has a device.
        return isCastAvailable() && getCastSession() != null && getCastSession().isConnecting() && getCastDevice() != null;
    }

    public static boolean isCastAvailable() {
        return DimensUtils.hasGoogleServices(TheChurchApp.getAppContext());
    }

    public static boolean isLocalSender() {
        // True only when the receiver's sapSenderUID equals this install's ID; false when no media
        // is loaded.
        return getRemoteMediaInfo() != null ? DimensUtils.getInstallId().equals(getRemoteMediaInfo().getMetadata().getString("sapSenderUID")) : false;
    }

    public static boolean isRemotePlaying() {
        try {
            return getRemoteMediaClient().isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    public static void pauseRemote() {
        try {
            getRemoteMediaClient().pause();
        } catch (Exception e) {
        }
    }

    public static void showCastTrigger() {
        // Points the trigger manager at the media route button under the Google Cast trigger key.
        ApplicationInstance.getCurrentInstance().getTriggerManager().selectTarget(TriggerKey.GOOGLECAST, R.id.media_route_button);
    }

    private static CastDevice getCastDevice() {
        return getCastSession() != null ? getCastSession().getCastDevice() : null;
    }

    private static CastSession getCastSession() {
        // The session manager's current cast session, or null when none is open.
        return getCastContext().getSessionManager().getCurrentCastSession();
    }

    /**
     * Holds what is needed to load media once a client exists and the URL's MIME type is known. It
     * is kept in pendingLoad between those steps.
     */
    public static class MediaLoadRequest {
        public String url;
        public MediaMetadata mediaInfo;
        public boolean autoplay;
        public int startPosition;

        public MediaLoadRequest(String url, MediaMetadata mediaInfo, boolean autoplay, int startPosition) {
            this.url = url;
            this.mediaInfo = mediaInfo;
            this.autoplay = autoplay;
            this.startPosition = startPosition;
        }
    }
}
