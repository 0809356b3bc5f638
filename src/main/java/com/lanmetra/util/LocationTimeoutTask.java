package com.lanmetra.util;

/**
 * Ends a location request that got no fix within the timeout: updates stop and the waiting
 * callback, if any, is told that the request failed.
 */
class LocationTimeoutTask implements Runnable {
	final LocationUtil util;
	final LocationUtil listener;

	LocationTimeoutTask(LocationUtil util, LocationUtil listener) {
		this.util = util;
		this.listener = listener;
	}

	@Override
	public void run() {
		// The callback is read first, because stopLocationUpdates clears it.
		LocationUtil.LocationCallback callback = util.callback;
		util.stopLocationUpdates();
		if (callback != null) {
			callback.onLocationFailed("Timed out waiting for a location.");
		}
	}
}
