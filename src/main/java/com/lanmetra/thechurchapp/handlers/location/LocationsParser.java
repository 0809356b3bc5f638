/*
 * Turns a locations feed into Location objects on a LocationsHandler. The whole feed is parsed
 * into a DOM, and each location element is serialized back to XML, normalized and handed to
 * LocationXmlParser. The first title element becomes the handler's title. Any exception is logged
 * and ends parsing, keeping the locations already added.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.util.Log;

import com.lanmetra.thechurchapp.api.FeedParser;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.util.MarkupUtils;
import com.lanmetra.util.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class LocationsParser implements FeedParser
{
    private Location parseLocation(String xml)
    {
        xml = MarkupUtils.normalize(xml, false);

        LocationXmlParser locationParser = new LocationXmlParser();
        return locationParser.parseLocation(xml);
    }

    private String getTitle(Document doc)
    {
        NodeList nodes = doc.getElementsByTagName("title");
        // Returns an empty string when the feed has no title element; getElementsByTagName
        // searches the whole tree, so a nested title counts too.
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    private void addLocations(LocationsHandler handler, Document doc)
    {
        NodeList nodes = doc.getElementsByTagName("location");
        for (int i = 0; i < nodes.getLength(); i++)
        {
            String xml = XmlUtils.nodeToString(nodes.item(i));
            Location location = parseLocation(xml);
            // A location whose fragment fails to parse is skipped without stopping the loop.
            if (location != null)
            {
                handler.addLocation(location);
            }
        }
    }

    @Override
    public void parse(String xml, FeedHandler feedHandler)
    {
        // The cast assumes a LocationsHandler; any other type throws here, outside the try.
        LocationsHandler handler = (LocationsHandler) feedHandler;

        try
        {
            Document doc = XmlUtils.parseDocument(xml);
            addLocations(handler, doc);
            handler.setTitle(getTitle(doc));
        }
        catch (Exception e)
        {
            Log.e("LocationsParser", e.toString());
        }
    }
}
