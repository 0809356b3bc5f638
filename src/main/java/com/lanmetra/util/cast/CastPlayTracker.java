/*
 * Reports play, pause and position events for media that this install sent to a cast receiver.
 * CastSessionListener feeds it player-state changes. It reads tracking data from the remote media
 * metadata. While playing, a Timer runs PlayPositionTimerTask every five minutes to post the
 * position. sessionOwned and trackingData are shared with that task, which reads them on the Timer
 * thread.
 */
package com.lanmetra.util.cast;

import com.google.android.gms.cast.MediaStatus;
import com.lanmetra.thechurchapp.api.PlayTrackingData;

import java.util.Timer;

public class CastPlayTracker implements CastPlaybackListener
{
	private Timer timer = null; 
	PlayTrackingData trackingData = null;
	boolean sessionOwned = false;
	
	private void startTimer()
	{
		// Any earlier timer is cancelled first, so repeated PLAYING states never leave two timers
		// posting positions.
		Timer oldTimer = timer;
		if (oldTimer != null)
			oldTimer.cancel();
		timer = new Timer();
		// A delay of 0 posts a position at once; the period of 300000 ms repeats it every 5
		// minutes.
		timer.schedule(new PlayPositionTimerTask(CastPlayTracker.this), 0, 300000);
	}
	
	private void stopTimer()
	{
		Timer oldTimer = timer;
		if (oldTimer != null)
		{
			oldTimer.cancel();
			timer = null;
		}
	}
	
	@Override
    public void onPlaybackStateChanged(int state, boolean stateChanged)
	{
		// Only real transitions are tracked; a repeated status update with the same state is
		// ignored.
		if (!stateChanged)
			return;
		// Media that another sender put on the receiver is not tracked; this flag also gates the
		// timer task and setSessionActive.
		sessionOwned = CastUtil.isLocalSender();
		if (!sessionOwned)
			return;
		PlayTrackingData pendingTrackingData = CastUtil.getPlayTrackingData();
		// Tracking data is kept across updates and replaced only when the receiver reports a
		// different playId, meaning new media.
		if (trackingData == null || (pendingTrackingData != null && !trackingData.playId.equals(pendingTrackingData.playId)))
			trackingData = pendingTrackingData;
		if (trackingData == null)
			return;
		switch (state) {
			case MediaStatus.PLAYER_STATE_PAUSED:
				stopTimer();
				trackingData.trackEvent("pause", CastUtil.getPlaybackPosition());
				break;
			case MediaStatus.PLAYER_STATE_PLAYING:
				startTimer();
				trackingData.trackEvent("play", CastUtil.getPlaybackPosition());
				break;
			case MediaStatus.PLAYER_STATE_IDLE:
				int idleReason = CastUtil.getRemoteMediaClient().getIdleReason();
				// A finished item ends tracking and drops the data. A canceled or interrupted one
				// counts as a pause.
				if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
					// On finish, the last position reported is the full stream duration.
					trackingData.trackPlayPosition(CastUtil.getRemoteDuration());
					trackingData = null;
					stopTimer();
				}
				else if (idleReason == MediaStatus.IDLE_REASON_CANCELED || idleReason == MediaStatus.IDLE_REASON_INTERRUPTED) {
					stopTimer();
					trackingData.trackEvent("pause", CastUtil.getPlaybackPosition());
				}
				break;
		}
	}

	@Override
	public boolean isSessionActive() {		
		// Always false, so CastSessionListener never shows its retry dialog for this tracker.
		return false;
	}

	@Override
	public void retryPlayback() {		
	}
	@Override
	public void cancelPlayback() {		
	}
	
	@Override
	public void setSessionActive(boolean active) {
		// Losing the session while owning tracked media counts as a pause at the last known
		// position.
		if (!active && sessionOwned && trackingData != null) {
			stopTimer();
			trackingData.trackEvent("pause", CastUtil.getPlaybackPosition());
		}
	}
}
