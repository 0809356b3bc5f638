/*
 * Tells each playback listener that a seek finished, passing the stored playback manager.
 */
package com.lanmetra.thechurchapp.media;

class SeekCompleteNotifier extends PlaybackManager.ListenerNotifier {
    SeekCompleteNotifier(PlaybackManager notifier, PlaybackManager playbackManager) {
        // The qualified super call supplies the enclosing instance of the inner superclass.
        notifier.super();
        this.outer = notifier;
        this.playbackManager = playbackManager;
    }

    final PlaybackManager outer;
    final PlaybackManager playbackManager;

    @Override
    public void notifyListener(PlaybackManager.PlaybackListener selector) {
        selector.onSeekComplete(this.playbackManager);
    }
}
