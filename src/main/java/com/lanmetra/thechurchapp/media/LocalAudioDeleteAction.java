package com.lanmetra.thechurchapp.media;

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;

/**
 * Tells each listener that a local audio item was deleted, giving both the item and the affected
 * playback.
 */
class LocalAudioDeleteAction extends MediaPlayback.ListenerNotifier {
    final MediaPlayback playback;
    final PlaylistItem item;
    final MediaPlayback owner;

    LocalAudioDeleteAction(MediaPlayback mediaPlayback, PlaylistItem playlistItem, MediaPlayback mediaPlayback2) {
        // The qualified super call makes the owner the enclosing instance of the inner notifier.
        mediaPlayback.super();
        this.owner = mediaPlayback;
        this.item = playlistItem;
        this.playback = mediaPlayback2;
    }

    @Override // com.lanmetra.thechurchapp.media.MediaPlayback.ListenerNotifier
    public void notifyListener(MediaPlayback.PlaybackListener playbackListener) {
        playbackListener.onLocalAudioItemDeleted(this.item, this.playback);
    }
}
