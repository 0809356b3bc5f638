/*
 * Turns a location's phone element into a field item for the phone handler, with the number as
 * both subtitle and param; empty text adds nothing.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.StringUtils2;

import java.util.ArrayList;

class PhoneTextListener implements EndTextElementListener
{
    final LocationXmlParser   parser;

    final ArrayList<FieldItem> items;

    PhoneTextListener(LocationXmlParser parser, ArrayList<FieldItem> items)
    {
        this.parser = parser;
        this.items = items;
    }

    @Override
    public void end(String body)
    {
        if (StringUtils2.isNotEmpty(body))
        {
            FieldItem item = new FieldItem();
            item.handlerName = "phone";
            item.title = "Phone";
            item.subtitle = body;
            item.putParam("param", body);
            // Appended in document order; a service-times item still ends up ahead of it because
            // that listener inserts at index 0.
            items.add(item);
        }
    }
}
