/*
 * Passes Cast session events and remote-media status updates on to one optional
 * CastPlaybackListener. When a session starts, it registers itself as the RemoteMediaClient
 * callback, and it unregisters when the session is ending. Start, resume and end events set the
 * listener's session-active flag. Status updates are turned into the current player state plus
 * whether that state differs from the last one seen. Start failures with listed error codes show a
 * retry/cancel dialog, whose buttons call back through RetryClickListener and CancelClickListener.
 */
package com.lanmetra.util.cast;

import android.app.AlertDialog;

import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;

public class CastSessionListener extends RemoteMediaClient.Callback implements SessionManagerListener<CastSession> {
    /**
     * This may be null (no-argument constructor). The dialog button listeners read it without a
     * check; they rely on the dialog being shown only when it is set.
     */
    CastPlaybackListener listener = null;
    /**
     * The state last seen by onStatusUpdated(), so the listener can be told whether the state changed.
     */
    private int lastState = MediaStatus.PLAYER_STATE_UNKNOWN;

    public CastSessionListener() {
    }

    public CastSessionListener(CastPlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMetadataUpdated() {
    }

    @Override
    public void onSessionEnding(CastSession castSession) {
        // The client is found through the current session and may be null, so it is checked before
        // unregistering.
        if (CastUtil.getRemoteMediaClient() != null)
            CastUtil.getRemoteMediaClient().unregisterCallback(this);
    }

    @Override
    public void onSessionResumeFailed(CastSession castSession, int error) {
        if (listener != null)
            listener.setSessionActive(false);
    }

    @Override
    public void onQueueStatusUpdated() {
    }

    @Override
    public void onSessionResuming(CastSession session, String sessionID) {
    }

    @Override
    public void onSessionStarting(CastSession session) {
    }

    @Override
    public void onSessionResumed(CastSession session, boolean wasSuspended) {
        // Only a resume from suspension marks the listener active again; a plain resume leaves its
        // flag as it is.
        if ( listener != null && wasSuspended)
            listener.setSessionActive(true);
    }

    @Override
    public void onSessionSuspended(CastSession castSession, int reason) {
    }

    @Override
    public void onSessionStarted(CastSession castSession, String sessionID) {
        // Registering here is what delivers onStatusUpdated and the other RemoteMediaClient
        // callbacks to this object.
        CastUtil.getRemoteMediaClient().registerCallback(this);
        if (listener != null)
            listener.setSessionActive(true);
    }

    @Override
    public void onPreloadStatusUpdated() {
    }

    @Override
    public void onSessionStartFailed(CastSession castSession, int reason) {
        // The dialog needs an active listener and a current activity to attach to; otherwise the
        // failure is dropped without any message.
        if (listener != null && listener.isSessionActive() && TheChurchApp.getCurrentActivity() != null) {
            // error codes for which the user is offered a retry
			int report[] = new int[] {CastStatusCodes.NETWORK_ERROR, CastStatusCodes.INTERNAL_ERROR, CastStatusCodes.UNKNOWN_ERROR,
					CastStatusCodes.TIMEOUT, CastStatusCodes.INVALID_REQUEST, CastStatusCodes.NOT_ALLOWED, CastStatusCodes.FAILED,
					CastStatusCodes.MESSAGE_TOO_LARGE, CastStatusCodes.MESSAGE_SEND_BUFFER_TOO_FULL};
			// Linear search over the codes; break stops at the first match, so at most one dialog
			// is shown per failure.
			for (int p = 0; p < report.length; p++) {
				if (reason == report[p]) {
                    new AlertDialog.Builder(TheChurchApp.getCurrentActivity())
						.setMessage(R.string.error_something_went_wrong)
						.setPositiveButton(R.string.error_try_again, new RetryClickListener(this))
						.setNegativeButton(R.string.cast_tracks_chooser_dialog_cancel, new CancelClickListener(this))
						.create()
						.show();
					break;
				}
			}
        }
    }

    @Override
    public void onSendingRemoteMediaRequest() {
    }

    @Override
    public void onSessionEnded(CastSession castSession, int error) {
        if (listener != null)
            listener.setSessionActive(false);
    }

    @Override
    public void onAdBreakStatusUpdated() {
    }

    @Override
    public void onStatusUpdated() {
        // Status updates without a cast context or remote media info are ignored, and lastState is
        // left unchanged.
        if (CastUtil.getCastContext() == null)
            return;
        if (CastUtil.getRemoteMediaInfo() == null)
            return;
        int state = CastUtil.getPlayerState();
        // Example: PLAYING followed by PLAYING again reports stateChanged false; PLAYING followed
        // by PAUSED reports true.
        boolean stateChanged = lastState != state;
        lastState = state;
        if (listener != null)
            listener.onPlaybackStateChanged(lastState, stateChanged);
    }
}
