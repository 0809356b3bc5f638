package com.lanmetra.util;

import java.util.HashMap;

/**
 * Analytics properties for a location request refused for lack of permission.
 */
class LocationFailedEvent extends HashMap<String, Object> {
	LocationFailedEvent(LocationUtil util, String callbackName, boolean immediate) {
		put("callback", callbackName);
		put("immediate", immediate);
		put("reason", "permission_denied");
	}
}
