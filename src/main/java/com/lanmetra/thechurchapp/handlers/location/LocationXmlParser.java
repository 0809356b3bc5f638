/*
 * Builds one Location from a single location XML fragment with Android's SAX wrapper. Each child
 * element of the root gets an end-of-text listener that fills either the Location itself (name,
 * coordinates, address lines) or a shared list of field items (website, phone, service times).
 * After the parse, the collected items are added first, then any items FieldItemsParser finds in
 * the same XML. A parse error returns null instead of a partial Location.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.Element;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.thechurchapp.dataObjects.FieldItemsParser;

import java.util.ArrayList;

public class LocationXmlParser
{
    public Location parseLocation(String locationXml)
    {
        final Location location = new Location();
        // Shared by the website, phone and service-times listeners, so ServiceTimesTextListener's
        // insert at index 0 reorders only these items.
        final ArrayList<FieldItem> items = new ArrayList<FieldItem>();

        RootElement root = new RootElement("location");
        Element addressNode = root.getChild("address");
        Element nameNode = root.getChild("name");
        Element latitudeNode = root.getChild("latitude");
        Element longitudeNode = root.getChild("longitude");
        Element linkNode = root.getChild("link");
        Element phoneNode = root.getChild("phone");
        Element serviceTimesNode = root.getChild("servicetimes");
        // The address element has no listener of its own, so only its nested line elements
        // contribute text.
        Element addressLineNode = addressNode.getChild("line");

        nameNode.setEndTextElementListener(new NameTextListener(this, location));
        latitudeNode.setEndTextElementListener(new LatitudeTextListener(this, location));
        longitudeNode.setEndTextElementListener(new LongitudeTextListener(this, location));
        linkNode.setEndTextElementListener(new WebsiteTextListener(this, items));
        phoneNode.setEndTextElementListener(new PhoneTextListener(this, items));
        serviceTimesNode.setEndTextElementListener(new ServiceTimesTextListener(this, items));
        addressLineNode.setEndTextElementListener(new AddressLineTextListener(this, location));

        try
        {
            Xml.parse(locationXml, root.getContentHandler());
            Log.i("LocationParser", "Parsed");
        }
        catch (Exception e)
        {
            Log.e("LocationParser", "Error processing location: " + e.toString());
            // LocationsParser skips a null result, so one bad location does not stop the feed.
            return null;
        }

        // Order matters: the listener-built items come before those from FieldItemsParser.
        location.addFieldItems(items);
        location.addFieldItems(FieldItemsParser.parse(locationXml));

        return location;
    }
}
