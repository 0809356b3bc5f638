/*
 * Self-rescheduling one-second tick that, while playback is actually playing, updates duration,
 * position and buffering, saves playlist state about every ten seconds and calls trackPlay once
 * lastPlayedTime is old enough. It stops rescheduling once the weakly held PlaybackManager is
 * collected or playback stops.
 */
package com.lanmetra.thechurchapp.media;

import android.util.Log;

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;

import java.lang.ref.WeakReference;

class PlaybackPositionUpdater implements Runnable {
    /**
     * Weak handle checked on every tick; once it is cleared, the runnable is not reposted.
     */
    final WeakReference playbackRef;
    final PlaybackManager playback;

    PlaybackPositionUpdater(PlaybackManager mediaPlayback, WeakReference weakReference) {
        this.playback = mediaPlayback;
        this.playbackRef = weakReference;
    }

    @Override // java.lang.Runnable
    public void run() {
        PlaybackManager mediaPlayback = (PlaybackManager) this.playbackRef.get();
        if (mediaPlayback != null) {
            // Both the playing check and the repost sit inside this branch, so a single tick that
            // finds playback stopped ends the loop.
            if (this.playback.isActuallyPlaying()) {
                PlaylistItem currentItem = mediaPlayback.getCurrentItem();
                if (currentItem != null) {
                    this.playback.updateDuration();
                    this.playback.notifyPositionChanged(currentItem);
                    // notifyBuffered runs only when the buffered percentage differs from the stored
                    // bufferedPercent.
                    if (mediaPlayback.exoPlayer.getBufferedPercentage() != mediaPlayback.bufferedPercent) {
                        mediaPlayback.notifyBuffered(mediaPlayback.exoPlayer.getBufferedPercentage());
                    }
                    // Saves when 10000 ms have passed since lastSaveTime, and is skipped while the
                    // saving flag is set.
                    if (!mediaPlayback.saving && System.currentTimeMillis() > mediaPlayback.lastSaveTime + 10000L) {
                        Log.d("MediaPlayback", "Saving media playback state at position: " + currentItem.lastPlayedPosition);
                        mediaPlayback.savePlaylistState();
                    }
                    if (!mediaPlayback.castActive) {
                        // trackPlay runs once 300000 ms (5 minutes) have passed since
                        // lastPlayedTime, and never while casting.
                        if (System.currentTimeMillis() > mediaPlayback.lastPlayedTime + 300000L) {
                            mediaPlayback.trackPlay(currentItem);
                        }
                    }
                }
                // Reposted after 1000 ms even when the current item is null, as long as playback
                // is still playing.
                mediaPlayback.handler.postDelayed(this, 1000);
            }
        }
    }
}
