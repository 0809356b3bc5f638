package com.lanmetra.util.sharing;

import android.sax.EndTextElementListener;

import com.lanmetra.util.SharingData;

/**
 * Sets the HTML body of the share sheet from the feed text.
 */
class HtmlBodyTextListener implements EndTextElementListener {
	final SharingData sharingData;

	HtmlBodyTextListener(SharingData sharingData) {
		this.sharingData = sharingData;
	}

	@Override
	public void end(String body) {
		sharingData.setHtmlBody(body.trim());
	}
}
