/*
 * Takes a snapshot of the item, position and duration at construction and gives the same values to
 * each playback listener it is applied to.
 */
package com.lanmetra.thechurchapp.media;

import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;

class PositionChangedNotifier extends PlaybackManager.ListenerNotifier {
    PositionChangedNotifier(PlaybackManager notifier, PlaylistItem item, int position, int duration) {
        // Provides the enclosing PlaybackManager that the inner ListenerNotifier superclass
        // requires.
        notifier.super();
        this.outer = notifier;
        this.item = item;
        this.position = position;
        this.duration = duration;
    }

    final PlaybackManager outer;
    final PlaylistItem item;
    final int position;
    final int duration;

    @Override
    public void notifyListener(PlaybackManager.PlaybackListener selector) {
        selector.onPositionChanged(this.item, this.position, this.duration);
    }
}
