/*
 * Keeps the playback manager's service reference and bound flag in step with the connection to the
 * media playback service.
 */
package com.lanmetra.thechurchapp.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class PlaybackServiceConnection implements ServiceConnection {

    PlaybackServiceConnection(PlaybackManager playbackManager) {
        super();
        this.playbackManager = playbackManager;
    }

    final PlaybackManager playbackManager;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Expects a PlaybackBinder; any other binder throws ClassCastException.
        MediaPlaybackService.PlaybackBinder binder = (MediaPlaybackService.PlaybackBinder) service;
        this.playbackManager.playbackService = binder.getService();
        this.playbackManager.serviceBound = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so that callers which null-check playbackService stop using it.
        this.playbackManager.playbackService = null;
        this.playbackManager.serviceBound = false;
    }
}
