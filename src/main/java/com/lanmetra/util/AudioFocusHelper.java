package com.lanmetra.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanmetra.thechurchapp.TheChurchApp;

import java.lang.ref.WeakReference;

/**
 * Helper class for requesting audio focus and reacting to focus and call state changes. On devices
 * older than Lollipop the call state is tracked through the deprecated telephony listener.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    /**
     * Registered object to receive focus callbacks
     */
    public WeakReference<FocusListener> focusListener = null;

    /**
     * Playback state provider for callbacks
     */
    public WeakReference<PlaybackStateProvider> playbackProvider = null;

    /**
     * Whether audio focus has been requested
     */
    private boolean focusRequested = false;

    /**
     * Whether the phone is currently in a call
     */
    public boolean inCall = false;

    /**
     * Whether focus has been lost
     */
    public boolean focusLost = false;

    /**
     * Whether to resume playback after phone call
     */
    boolean resumeAfterCall = false;

    /**
     * Whether to resume playback after acquiring audio focus again
     */
    private boolean resumeAfterFocus = false;

    /**
     * Telephony callback object from deprecated framework
     */
    private PhoneStateListener phoneListener = new PhoneCallStateListener(this);

    public AudioFocusHelper() {
    }

    /**
     * A no-op unless focus was requested. The flag is cleared first, so repeated calls do nothing.
     */
    public void abandonFocus() {
        if (!focusRequested) return;
        focusRequested = false;

        AudioManager am = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        am.abandonAudioFocus(this);

        // Call-state tracking is used only below Lollipop, matching where requestFocus registers
        // it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((TelephonyManager) TheChurchApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).
                    listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * The reference is weak, so the caller must hold the listener elsewhere or the callbacks stop.
     */
    public void setFocusListener(FocusListener listener) {
        focusListener = new WeakReference<>(listener);
    }

    public void setPlaybackProvider(PlaybackStateProvider provider) {
        playbackProvider = new WeakReference<>(provider);
    }

    /**
     * The flag is set before the request, so after a denial repeat calls return early until
     * abandonFocus. A denied request also skips registering the call listener.
     */
    public void requestFocus() {
        if (focusRequested) return;
        focusRequested = true;

        AudioManager am = (AudioManager) TheChurchApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("AudioManager", "Could not get audio focus");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ((TelephonyManager) TheChurchApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE)).
                    listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both setters must be called before focus changes arrive, because the references start as
        // null.
        FocusListener listener = focusListener.get();
        PlaybackStateProvider provider = playbackProvider.get();
        if (listener == null || provider == null) return; // dead references
        // Focus changes are ignored while casting, so the resume flags are set only during local
        // playback.
        if (!provider.isLocalPlayback()) return;

        switch (focusChange) {
            // gained focus
            case AudioManager.AUDIOFOCUS_GAIN:
                focusLost = false;
                // Restarts playback at most once after a loss, then clears the flag.
                if (resumeAfterFocus) {
                    listener.onStateChanged(PlayerState.Started);
                    resumeAfterFocus = false;
                }
                if (!provider.shouldResume()) break;
                // Restores full volume after ducking, but only when the provider wants playback
                // resumed.
                listener.onVolumeChanged(1.0f);
                break;

            // focus lost permanently
            case AudioManager.AUDIOFOCUS_LOSS:
                focusLost = true;
                if (provider.shouldResume()) resumeAfterFocus = true;
                // A permanent loss stops playback, while a transient loss pauses it. Both mark a
                // resume if the provider allows it.
                listener.onStateChanged(PlayerState.Stopped);
                break;

            // focus lost temporarily
            // if another app requests that we duck the audio, simply lower the volume
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (!provider.shouldResume()) break;
                // Ducks to 10% volume. The player state and focusLost are left unchanged.
                listener.onVolumeChanged(0.1f);
                break;

            // focus lost temporarily
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                focusLost = true;
                if (provider.shouldResume()) resumeAfterFocus = true;
                listener.onStateChanged(PlayerState.Paused);
                break;

            default:
                break;
        }
    }

    /**
     * Interface for a provider of playback state information. The implementer will provide the
     * instantaneous state of playback and whether playback should resume after being interrupted.
     */
    public interface PlaybackStateProvider {
        boolean isLocalPlayback();

        boolean shouldResume();
    }

    /**
     * Interface for an audio focus helper listener. This will report back if the volume or playback
     * state has changed.
     */
    public interface FocusListener {
        void onVolumeChanged(float volume);

        void onStateChanged(PlayerState state);

        void onFocusChanged(boolean isGained);
    }

}
