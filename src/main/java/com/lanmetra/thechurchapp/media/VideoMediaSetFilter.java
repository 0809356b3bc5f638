/*
 * A media set filter whose answer ignores the set: it matches only while the weakly referenced
 * playback manager still exists and reports video.
 */
package com.lanmetra.thechurchapp.media;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;

import java.lang.ref.WeakReference;

class VideoMediaSetFilter implements com.lanmetra.thechurchapp.api.MediaSetFilter {
    VideoMediaSetFilter(PlaybackManager playbackManager, WeakReference reference) {
        this.playbackManager = playbackManager;
        this.reference = reference;
    }

    final PlaybackManager playbackManager;
    final WeakReference reference;

    @Override
    public boolean matches(MediaSet set) {
        // So at any moment either all sets match or none do.
        return (this.reference.get() != null && ((PlaybackManager) this.reference.get()).hasVideo());
    }
}
