/*
 * ListenerNotifier that tells a PlaybackListener that a local audio item was deleted, passing
 * along the captured playlist item and PlaybackManager.
 */
package com.lanmetra.thechurchapp.media;

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;

class LocalAudioDeleteAction extends PlaybackManager.ListenerNotifier {
    final PlaybackManager playback;
    final PlaylistItem item;
    final PlaybackManager owner;

    LocalAudioDeleteAction(PlaybackManager mediaPlayback, PlaylistItem playlistItem, PlaybackManager mediaPlayback2) {
        // The qualified super call binds this inner notifier to the first PlaybackManager, which
        // is also kept as owner.
        mediaPlayback.super();
        this.owner = mediaPlayback;
        this.item = playlistItem;
        this.playback = mediaPlayback2;
    }

    @Override // com.lanmetra.thechurchapp.media.PlaybackManager.ListenerNotifier
    public void notifyListener(PlaybackManager.PlaybackListener playbackListener) {
        playbackListener.onLocalAudioItemDeleted(this.item, this.playback);
    }
}
