/*
 * Turns XML text into a DOM document and a DOM node back into XML text, using the default parser
 * and transformer factories.
 */
package com.lanmetra.util;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * DOM helpers for feeds that are read as a document.
 */
public class XmlUtils {

    /**
     * A new factory and builder with default settings are made on each call; malformed XML reaches
     * the caller as the parser's checked exception.
     */
    public static Document parseDocument(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** The node and its children as XML text, without an XML declaration. */
    public static String nodeToString(Node node) {
        try {
            // A transformer made with no stylesheet copies the node as it stands.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter writer = new StringWriter();
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            // Any transform error is rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
