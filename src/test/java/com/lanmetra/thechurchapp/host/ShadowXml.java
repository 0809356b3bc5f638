/*
 * Stands in for both android.util.Xml.parse overloads. Each wraps its input in an InputSource and
 * passes it to one private parse, which builds a namespace-aware JDK parser and feeds it the given
 * content handler.
 */
package com.lanmetra.thechurchapp.host;

import android.util.Xml;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * The host's XML parser. On a device android.util.Xml.parse runs the native Expat parser, which Robolectric's
 * native runtime lacks; here the JDK's namespace-aware SAX parser does the same work for the app's
 * android.sax feed parsers.
 */
@Implements(Xml.class)
public class ShadowXml {
    /**
     * This overload declares only SAXException, so an IOException from reading the in-memory
     * string becomes an AssertionError rather than a checked exception.
     */
    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            parse(new InputSource(new StringReader(xml)), contentHandler);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Implementation
    protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler contentHandler)
            throws IOException, SAXException {
        InputSource source = new InputSource(in);
        // Xml.Encoding constants use underscores while the parser wants hyphenated charset names,
        // e.g. UTF_8 becomes UTF-8.
        source.setEncoding(encoding.name().replace('_', '-'));
        parse(source, contentHandler);
    }

    private static void parse(InputSource source, ContentHandler contentHandler) throws IOException, SAXException {
        try {
            // Naming the JDK's built-in Xerces factory class picks that parser even if another SAX
            // factory is on the classpath; with a null loader the thread's context class loader
            // loads it.
            SAXParserFactory factory = SAXParserFactory.newInstance(
                    "com.sun.org.apache.xerces.internal.jaxp.SAXParserFactoryImpl", null);
            // Namespace awareness makes startElement receive namespace URIs and local names, as
            // the native parser reports them.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(source);
        } catch (ParserConfigurationException e) {
            // Configuration failures leave as SAXException, the parse error type both callers
            // declare.
            throw new SAXException(e);
        }
    }
}
