/*
 * Turns media-button broadcasts into PlaybackManager calls, acting only on key-down events so that
 * each press triggers exactly one action.
 */
package com.lanmetra.thechurchapp.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * Media buttons (headset, lock screen, the playback notification) for the local player.
 */
public class MediaIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A single press sends both a down and an up event; handling both would toggle playback
        // twice, so up events are dropped.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }

        PlaybackManager playback = PlaybackManager.getInstance();
        switch (event.getKeyCode()) {
            // The headset hook button and play/pause both toggle playback.
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                playback.togglePlayback();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                playback.resumeOrPlay();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // Pause goes through a static call, while the other keys use the instance.
                PlaybackManager.pauseIfActive();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                playback.playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                playback.playPrevious();
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                playback.stopPlayback();
                break;
            default:
                break;
        }
    }
}
