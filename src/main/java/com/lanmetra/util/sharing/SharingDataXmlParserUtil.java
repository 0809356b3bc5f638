package com.lanmetra.util.sharing;

import android.sax.Element;

import com.lanmetra.util.SharingData;

/**
 * Binds the share sheet of a feed item, {@code <sharing><defaultbody/><defaulturl/><htmlbody/></sharing>}
 * under the given element, to a SharingData.
 */
public class SharingDataXmlParserUtil {
	public static void parse(Element parent, SharingData sharingData) {
		Element sharing = parent.getChild("sharing");
		sharing.getChild("defaultbody").setEndTextElementListener(new DefaultBodyTextListener(sharingData));
		sharing.getChild("defaulturl").setEndTextElementListener(new DefaultUrlTextListener(sharingData));
		sharing.getChild("htmlbody").setEndTextElementListener(new HtmlBodyTextListener(sharingData));
	}
}
