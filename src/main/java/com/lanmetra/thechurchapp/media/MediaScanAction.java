package com.lanmetra.thechurchapp.media;

/**
 * Passes the scanned playback to each listener's onScan.
 */
class MediaScanAction extends MediaPlayback.ListenerNotifier {
    final MediaPlayback scannedPlayback;
    final MediaPlayback owner;

    MediaScanAction(MediaPlayback mediaPlayback, MediaPlayback mediaPlayback2) {
        // The qualified super call makes the owner the enclosing instance of the inner notifier.
        mediaPlayback.super();
        this.owner = mediaPlayback;
        this.scannedPlayback = mediaPlayback2;
    }

    @Override // com.lanmetra.thechurchapp.media.MediaPlayback.ListenerNotifier
    public void notifyListener(MediaPlayback.PlaybackListener playbackListener) {
        playbackListener.onScan(this.scannedPlayback);
    }
}
