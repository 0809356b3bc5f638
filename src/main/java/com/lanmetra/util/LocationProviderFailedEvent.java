package com.lanmetra.util;

import java.util.HashMap;

/**
 * Analytics properties for a request that failed because no location provider is enabled.
 */
class LocationProviderFailedEvent extends HashMap<String, Object> {
	LocationProviderFailedEvent(LocationUtil util) {
		put("callback", util.getCallbackProvider());
		put("reason", "provider_disabled");
	}
}
