package com.lanmetra.thechurchapp.dataObjects;

import com.lanmetra.thechurchapp.handlers.common.NavigationItem;
import com.lanmetra.util.ImageCache;
import com.lanmetra.util.StringUtils2;

import java.net.URL;

/**
 * One item of a Header: a title, a subtitle, an image and the handler a tap opens. JSON items
 * carry their images as an ImageSet; items parsed from a table feed keep them in
 * imageResourceSet.
 */
public class HeaderItem extends NavigationItem {

	public ImageCache imageResourceSet;

	/**
	 * The image best fitting the given width in pixels, or null when the item has none.
	 */
	public URL getImageUrl(int width) {
		if (images != null) {
			return images.getOptimalUrl(width, 0, null);
		}
		return imageResourceSet != null ? imageResourceSet.getUrl(ImageCache.ImageKind.IMAGE) : null;
	}

	public boolean getHasSubtitle() {
		return StringUtils2.hasText(subtitle);
	}
}
