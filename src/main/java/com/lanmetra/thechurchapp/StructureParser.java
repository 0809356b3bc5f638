/*
 * SAX parser that reads a structure/tabs/tab XML document into the navigation items of an
 * ApplicationStructure. Each optional tab child element gets its own end-text listener bound to
 * this parser. A TabEndListener, holding the parser and a shared list, runs at the end of each
 * tab. NavigationItemsListener assigns that same list to the structure's navigationItems when tabs
 * closes.
 */
package com.lanmetra.thechurchapp;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;

import org.xml.sax.SAXException;

/**
 * This is the StructureParser class which implements the FeedParser.  It is responsible for parsing the native structure of the application
 */
public class StructureParser implements FeedParser {
    String tabName = null;
    String tabIcon = null;
    String tabHandler = null;
    String tabLink = null;

    @Override
    public void parse(String xml, FeedHandler handler) throws SAXException {
        // The handler passed in must be an ApplicationStructure, or the cast throws.
        ApplicationStructure structure = (ApplicationStructure)handler;
        ArrayList items = new ArrayList<>();
        RootElement root = new RootElement("structure");

        // requireChild makes the parse fail with a SAXException when tabs or tab is absent, while
        // the getChild fields below may be missing.
        Element navigationItems = root.requireChild("tabs");
        Element navigationItem = navigationItems.requireChild("tab");
        navigationItem.getChild("name").setEndTextElementListener(new TextFieldListener(this));
        navigationItem.getChild("icon").setEndTextElementListener(new StructureFieldListener(this));
        navigationItem.getChild("handlerandroid").setEndTextElementListener(new StructureFieldListener2(this));
        navigationItem.getChild("handler").setEndTextElementListener(new HandlerFieldListener(this));
        navigationItem.getChild("linkandroid").setEndTextElementListener(new LinkFieldListener(this));
        navigationItem.getChild("url").setEndTextElementListener(new UrlFieldListener(this));

        navigationItem.setEndElementListener(new TabEndListener(this, items));
        navigationItems.setEndElementListener(new NavigationItemsListener(this, structure, items));

        // Parsing is synchronous, so navigationItems is set before this method returns whenever a
        // tabs element closed.
        Xml.parse(xml, root.getContentHandler());
    }
}
