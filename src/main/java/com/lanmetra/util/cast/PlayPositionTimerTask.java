/*
 * Runs on CastPlayTracker's Timer thread and posts the current playback position while the tracker
 * owns the session and holds tracking data.
 */
package com.lanmetra.util.cast;

import java.util.TimerTask;

class PlayPositionTimerTask extends TimerTask
{
	final CastPlayTracker tracker;
			
	PlayPositionTimerTask(CastPlayTracker tracker) {
		this.tracker = tracker;
	}
	
	@Override
    public void run() {
		if (tracker.sessionOwned && tracker.trackingData != null)
			tracker.trackingData.trackPlayPosition(CastUtil.getPlaybackPosition());
    }
}
