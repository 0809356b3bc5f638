/*
 * Adds a Service Times field item with the element text as subtitle, inserted at the front of the
 * shared list so that it precedes the website and phone items whatever the element order; empty
 * text is skipped.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.StringUtils2;

import java.util.ArrayList;

class ServiceTimesTextListener implements EndTextElementListener
{
    final LocationXmlParser   parser;

    final ArrayList<FieldItem> items;

    ServiceTimesTextListener(LocationXmlParser parser, ArrayList<FieldItem> items)
    {
        this.parser = parser;
        this.items = items;
    }

    @Override
    public void end(String body)
    {
        if (StringUtils2.isNotEmpty(body))
        {
            // No handlerName or uri is set, unlike the phone and website items.
            FieldItem item = new FieldItem();
            item.title = "Service Times";
            item.subtitle = body;
            // Example: with link, phone, then servicetimes in the XML, the list ends up as Service
            // Times, Website, Phone.
            items.add(0, item);
        }
    }
}
