/*
 * Parses an XML feed string into the given FeedHandler and may throw SAXException.
 */
package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.handlers.common.FeedHandler;

import org.xml.sax.SAXException;

public interface FeedParser {
	public void parse(String xml, FeedHandler handler) throws SAXException;
}
