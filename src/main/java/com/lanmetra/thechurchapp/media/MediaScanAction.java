/*
 * ListenerNotifier that forwards a scan event to a PlaybackListener by calling onScan with the
 * captured PlaybackManager.
 */
package com.lanmetra.thechurchapp.media;

class MediaScanAction extends PlaybackManager.ListenerNotifier {
    final PlaybackManager scannedPlayback;
    final PlaybackManager owner;

    MediaScanAction(PlaybackManager mediaPlayback, PlaybackManager mediaPlayback2) {
        // Binds this inner notifier to the first PlaybackManager, which is also kept as owner.
        mediaPlayback.super();
        this.owner = mediaPlayback;
        this.scannedPlayback = mediaPlayback2;
    }

    @Override // com.lanmetra.thechurchapp.media.PlaybackManager.ListenerNotifier
    public void notifyListener(PlaybackManager.PlaybackListener playbackListener) {
        playbackListener.onScan(this.scannedPlayback);
    }
}
