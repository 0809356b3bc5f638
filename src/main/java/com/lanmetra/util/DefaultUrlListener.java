package com.lanmetra.util;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

/**
 * Reads the default URL of a serialized SharingData, undoing the URL encoding serialize applied.
 */
class DefaultUrlListener implements EndTextElementListener {
	final SharingData sharingData;

	DefaultUrlListener(SharingData sharingData) {
		this.sharingData = sharingData;
	}

	@Override
	public void end(String body) {
		sharingData.setDefaultUrl(URLDecoder.decode(body));
	}
}
