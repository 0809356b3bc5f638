package com.lanmetra.util.cast;

/**
 * Has no playback listener. It overrides onSessionStarted without calling super, so it only replays
 * CastUtil.pendingLoad and never attaches to the remote client.
 */
final class PendingMediaSessionListener extends CastSessionListener {
	@Override
	public void onSessionStarted(com.google.android.gms.cast.framework.CastSession castSession, String sessionID) {
		if (CastUtil.pendingLoad != null)
			CastUtil.loadPendingMedia(CastUtil.pendingLoad);
	}
}
