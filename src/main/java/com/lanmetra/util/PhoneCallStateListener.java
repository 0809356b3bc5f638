/*
 * Turns telephony call states into playback commands for the owning AudioFocusHelper, updating its
 * inCall and resumeAfterCall flags. An answered call pauses playback and marks it for restart if
 * it should resume; the return to idle restarts it once.
 */
package com.lanmetra.util;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class PhoneCallStateListener extends PhoneStateListener {
    final AudioFocusHelper owner;

    PhoneCallStateListener(AudioFocusHelper audioFocusHelper) {
        owner = audioFocusHelper;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // The owner's reference fields start out null, so its setFocusListener and
        // setPlaybackProvider must both run before call events arrive.
        AudioFocusHelper.FocusListener listener = owner.focusListener.get();
        AudioFocusHelper.PlaybackStateProvider provider = owner.playbackProvider.get();

        if (listener == null || provider == null) return; // dead references
        // Every event is ignored while casting, including the return to idle.
        if (!provider.isLocalPlayback()) return;

        switch (state) {
            // phone is idle
            case TelephonyManager.CALL_STATE_IDLE:
                owner.inCall = false;
                if (owner.resumeAfterCall) {
                    listener.onStateChanged(PlayerState.Started);
                    // The flag is cleared after the restart, so a second idle event does not start
                    // playback again.
                    owner.resumeAfterCall = false;
                }
                break;

            // phone has an active call
            case TelephonyManager.CALL_STATE_OFFHOOK:
                owner.inCall = true;
                // For example, answering a call mid-playback sets the flag and pauses; the later
                // IDLE sends Started and clears it.
                if (provider.shouldResume()) owner.resumeAfterCall = true;
                listener.onStateChanged(PlayerState.Paused);
                break;

            // phone call is incoming
            case TelephonyManager.CALL_STATE_RINGING:
                // Ringing alone marks the call but neither pauses playback nor sets the resume
                // flag.
                owner.inCall = true;
                break;

            default:
                Log.i("PhoneStateListener", "Unknown phone state: " + state);
                break;
        }
    }

}
