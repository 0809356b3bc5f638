/*
 * Tells one playback listener the buffered percentage.
 */
package com.lanmetra.thechurchapp.media;

class BufferedChangedNotifier extends PlaybackManager.ListenerNotifier {

    BufferedChangedNotifier(PlaybackManager notifier, PlaybackManager playbackManager) {
        // ListenerNotifier is an inner class of PlaybackManager, so its constructor needs this
        // qualified enclosing instance.
        notifier.super();
        this.outer = notifier;
        this.playbackManager = playbackManager;
    }

    final PlaybackManager outer;
    final PlaybackManager playbackManager;

    @Override
    public void notifyListener(PlaybackManager.PlaybackListener selector) {
        // Read when delivered rather than when built, so each listener sees the current value.
        selector.onBufferedChanged(this.playbackManager.getBufferedPercent());
    }
}
