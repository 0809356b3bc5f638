/*
 * Lists twelve player states; declaration order fixes each constant's ordinal.
 */
package com.lanmetra.util;

public enum PlayerState {
	End,
	Error,
	Idle,
	Initialized,
	Paused,
	PlaybackCompleted,
	PlaybackLocationChanged,
	Prepared,
	Preparing,
	Started,
	Stopped,
	Seeking;
}
