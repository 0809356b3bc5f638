package com.lanmetra.util;

import java.util.HashMap;

/**
 * Analytics properties for a location fix, named after the callback that waits for it.
 */
class LocationSucceededEvent extends HashMap<String, Object> {
	LocationSucceededEvent(LocationUtil util) {
		put("callback", util.getCallbackProvider());
	}
}
