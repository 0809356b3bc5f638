package com.lanmetra.util.sharing;

import android.sax.EndTextElementListener;

import com.lanmetra.util.SharingData;

/**
 * Sets the default body of the share sheet from the feed text.
 */
class DefaultBodyTextListener implements EndTextElementListener {
	final SharingData sharingData;

	DefaultBodyTextListener(SharingData sharingData) {
		this.sharingData = sharingData;
	}

	@Override
	public void end(String body) {
		sharingData.setDefaultBody(body.trim());
	}
}
