/*
 * Sets whether the given media item is downloadable from the text of an element.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.MediaSet;

class DownloadableListener implements EndTextElementListener
{
	final MediaDetailParser owner;
	final MediaSet.MediaItem item;

	DownloadableListener(MediaDetailParser parser, MediaSet.MediaItem item)
	{
		owner = parser;
		this.item = item;
	}

	@Override
	public void end(String body)
	{
		// parseBoolean gives true only for "true" in any letter case; null, blank or any other
		// text gives false.
		item.downloadable = Boolean.parseBoolean(body);
	}
}
