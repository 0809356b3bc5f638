package com.lanmetra.util;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

/**
 * Reads the default body of a serialized SharingData, undoing the URL encoding serialize applied.
 */
class DefaultBodyListener implements EndTextElementListener {
	final SharingData sharingData;

	DefaultBodyListener(SharingData sharingData) {
		this.sharingData = sharingData;
	}

	@Override
	public void end(String body) {
		sharingData.setDefaultBody(URLDecoder.decode(body));
	}
}
