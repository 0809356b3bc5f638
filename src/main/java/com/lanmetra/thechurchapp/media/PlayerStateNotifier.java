/*
 * Gives one player state, captured at construction, to each playback listener it is applied to.
 */
package com.lanmetra.thechurchapp.media;

import com.lanmetra.util.PlayerState;

class PlayerStateNotifier extends PlaybackManager.ListenerNotifier {

    PlayerStateNotifier(PlaybackManager notifier, PlayerState state) {
        // The qualified super call supplies the enclosing PlaybackManager that the inner
        // ListenerNotifier needs.
        notifier.super();
        this.outer = notifier;
        this.state = state;
    }

    final PlaybackManager outer;
    final PlayerState state;

    @Override
    public void notifyListener(PlaybackManager.PlaybackListener selector) {
        selector.onPlayerStateChanged(this.state);
    }
}
