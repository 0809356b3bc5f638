/*
 * Stores the URL from an image element in the ipad_double schema namespace, parsed by
 * StringUtils2.parseUrl, into the shared ImageCache under the IPADDOUBLE device class and IMAGE
 * kind.
 */
package com.lanmetra.thechurchapp.handlers.eventDetail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

class IpadDoubleImageListener implements EndTextElementListener
{
	final EventDetailParser parser;
	final ImageCache target;
	
	IpadDoubleImageListener(EventDetailParser parser, ImageCache target)
	{
		this.parser = parser;
		this.target = target;
	}
	
	@Override
	public void end(String body)
	{
		target.put(ImageCache.DeviceClass.IPADDOUBLE, ImageCache.ImageKind.IMAGE, StringUtils2.parseUrl("EventDetailParser", body));
	}
}
