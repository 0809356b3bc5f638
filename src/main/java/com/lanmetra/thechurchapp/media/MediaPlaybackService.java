/*
 * Runs as a bound and started service driven by PlaybackManager. onStartCommand puts it in the
 * foreground; setForegroundMode, setPlayPauseIcon and updateNotification keep one notification
 * under a fixed ID current, and shutdown leaves the foreground and removes that notification. Each
 * build reads the current item, album art and media session from PlaybackManager, so a posted
 * notification shows their state at the moment it was built.
 */
package com.lanmetra.thechurchapp.media;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.KeyEvent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;

/**
 * Keeps local playback alive in the background. PlaybackManager binds it and starts it in the
 * foreground while playing; its notification shows the current item with a play/pause button.
 */
public class MediaPlaybackService extends Service {
    /**
     * Used both to create the channel and to build the notification; on Android O and later the
     * two must match, or the notification is not shown.
     */
    private static final String CHANNEL_ID = "media_playback";
    /**
     * Every post uses this one ID, so each update replaces the previous notification rather than
     * adding another.
     */
    private static final int NOTIFICATION_ID = 4701;

    public class PlaybackBinder extends Binder {
        public MediaPlaybackService getService() {
            return MediaPlaybackService.this;
        }
    }

    /**
     * A local binder: clients in the same process get the service object directly through
     * getService.
     */
    private final IBinder binder = new PlaybackBinder();
    /**
     * Starts as the pause icon, and its value also picks the action label: pause for the pause
     * drawable, play for any other.
     */
    private int playPauseIcon = R.drawable.button_notification_pause;
    /**
     * updateNotification posts only while this is true, so once stopForeground(false) runs, the
     * notification left behind is no longer updated.
     */
    private boolean foreground = false;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started through startForegroundService, so the service goes to the foreground at once.
        setForegroundMode(true);
        // Not sticky, so if the system kills the process the service is not restarted on its own.
        return START_NOT_STICKY;
    }

    public void setForegroundMode(boolean foreground) {
        this.foreground = foreground;
        if (foreground) {
            // startForeground posts the notification itself, so no separate notify call is needed
            // here.
            startForeground(NOTIFICATION_ID, buildNotification());
        } else {
            // The notification stays (e.g. while paused) but can be dismissed.
            stopForeground(false);
        }
    }

    public void setPlayPauseIcon(int drawableRes) {
        playPauseIcon = drawableRes;
        // Rebuilds the notification so the new icon and its label appear, which only takes effect
        // in foreground mode.
        updateNotification();
    }

    public void updateNotification() {
        if (foreground) {
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, buildNotification());
        }
    }

    public void shutdown() {
        foreground = false;
        // Passing true removes the notification as well as leaving the foreground.
        stopForeground(true);
    }

    private android.app.Notification buildNotification() {
        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates its name, so repeating this on
            // every build still leaves one channel.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.media_playback_channel), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }

        PlaybackManager playback = PlaybackManager.getInstance();
        PlaylistItem item = playback.getCurrentItem();

        Intent playPauseIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // The explicit target sends this broadcast only to MediaIntentReceiver, which handles it
        // like a hardware play/pause press.
        playPauseIntent.setClass(context, MediaIntentReceiver.class);
        playPauseIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing matching PendingIntent, and
        // FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent playPause = PendingIntent.getBroadcast(context, 0, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Example: with button_notification_pause set, the action reads as pause; with any other
        // drawable it reads as play.
        boolean showsPause = playPauseIcon == R.drawable.button_notification_pause;

        // Tapping the notification opens the player for the playlist that is currently loaded.
        Intent playerIntent = PlaylistHandler.createHandlerForLoadedPlaylist().getIntent(context);
        PendingIntent openPlayer = PendingIntent.getActivity(context, 0, playerIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // With no current item, the title and text are null; setShowActionsInCompactView(0) keeps
        // the single play/pause action visible when the notification is collapsed.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(item != null ? item.title : null)
                .setContentText(item != null ? item.getSubtitle() : null)
                .setLargeIcon(playback.albumArt)
                .setContentIntent(openPlayer)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .addAction(playPauseIcon, getString(showsPause ? R.string.media_notification_pause : R.string.media_notification_play), playPause)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(playback.getMediaSessionToken())
                        .setShowActionsInCompactView(0))
                .build();
    }
}
