package com.lanmetra.util.sharing;

import android.sax.EndTextElementListener;

import com.lanmetra.util.SharingData;

/**
 * Sets the default URL of the share sheet from the feed text.
 */
class DefaultUrlTextListener implements EndTextElementListener {
	final SharingData sharingData;

	DefaultUrlTextListener(SharingData sharingData) {
		this.sharingData = sharingData;
	}

	@Override
	public void end(String body) {
		sharingData.setDefaultUrl(body.trim());
	}
}
