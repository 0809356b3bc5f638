/*
 * Receives session activity, player-state changes and retry or cancel choices from
 * CastSessionListener.
 */
package com.lanmetra.util.cast;

public interface CastPlaybackListener
{
	void setSessionActive(boolean active);
	boolean isSessionActive();
	void onPlaybackStateChanged(int state, boolean wasChanged);
	void retryPlayback();
	void cancelPlayback();
}
