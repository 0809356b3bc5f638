package com.lanmetra.util;

import java.util.HashMap;

/**
 * Analytics properties for a location request that starts.
 */
class LocationStartedEvent extends HashMap<String, Object> {
	LocationStartedEvent(LocationUtil util, String callbackName) {
		put("callback", callbackName);
	}
}
