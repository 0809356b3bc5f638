/*
 * TimerTask holding a MediaPlaybackService reference; its run method is empty, so each scheduled
 * execution performs no work.
 */
package com.lanmetra.thechurchapp.media;

import java.util.TimerTask;

class PlaybackServiceTimerTask extends TimerTask {
    final MediaPlaybackService service;

    PlaybackServiceTimerTask(MediaPlaybackService mediaPlaybackService) {
        this.service = mediaPlaybackService;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
    }
}
