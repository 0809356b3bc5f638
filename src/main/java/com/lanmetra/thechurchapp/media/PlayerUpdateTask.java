/*
 * A Runnable that starts playback on the weakly referenced playback manager and does nothing once
 * that manager has been collected.
 */
package com.lanmetra.thechurchapp.media;

import java.lang.ref.WeakReference;

class PlayerUpdateTask implements Runnable {
    PlayerUpdateTask(PlaybackManager playbackManager, WeakReference reference) {
        this.playbackManager = playbackManager;
        this.reference = reference;
    }

    final PlaybackManager playbackManager;
    final WeakReference reference;

    @Override
    public void run() {
        if (this.reference.get() != null) {
            ((PlaybackManager) this.reference.get()).startPlayback();
        }
    }
}
