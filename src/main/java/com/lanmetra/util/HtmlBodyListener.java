package com.lanmetra.util;

import android.sax.EndTextElementListener;

import java.net.URLDecoder;

/**
 * Reads the HTML body of a serialized SharingData, undoing the URL encoding serialize applied.
 */
class HtmlBodyListener implements EndTextElementListener {
	final SharingData sharingData;

	HtmlBodyListener(SharingData sharingData) {
		this.sharingData = sharingData;
	}

	@Override
	public void end(String body) {
		sharingData.setHtmlBody(URLDecoder.decode(body));
	}
}
