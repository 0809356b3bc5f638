package com.lanmetra.thechurchapp.dataObjects;

import android.net.Uri;
import android.util.Log;

import com.lanmetra.util.XmlUtils;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the extra detail rows of a feed, wherever they stand in it:
 * {@code <fielditems><fielditem><title/><subtitle/><handler/><link/></fielditem>...</fielditems>}.
 * A row needs a title; handler and link make it open that handler for the link.
 */
public class FieldItemsParser {
	public static List<FieldItem> parse(String xml) {
		List<FieldItem> items = new ArrayList<FieldItem>();
		try {
			NodeList nodes = XmlUtils.parseDocument(xml).getElementsByTagName("fielditem");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element node = (Element) nodes.item(i);
				FieldItem item = new FieldItem();
				item.title = childText(node, "title");
				item.subtitle = childText(node, "subtitle");
				item.handlerName = childText(node, "handler");
				String link = childText(node, "link");
				item.uri = (link != null) ? Uri.parse(link) : null;
				if (item.title != null) {
					items.add(item);
				}
			}
		} catch (Exception e) {
			Log.e("FieldItemsParser", e.toString());
		}
		return items;
	}

	/**
	 * The trimmed text of the first direct child with that name, or null when it is missing or
	 * empty.
	 */
	private static String childText(Element parent, String name) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
				String text = child.getTextContent().trim();
				return text.length() > 0 ? text : null;
			}
		}
		return null;
	}
}
