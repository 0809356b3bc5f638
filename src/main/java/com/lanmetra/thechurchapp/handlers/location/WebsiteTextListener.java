/*
 * Turns a location's link element into a Website field item for the external browser handler,
 * keeping the raw text as subtitle along with its parsed Uri; empty text adds nothing.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.net.Uri;
import android.sax.EndTextElementListener;

import com.lanmetra.thechurchapp.dataObjects.FieldItem;
import com.lanmetra.util.StringUtils2;

import java.util.ArrayList;

class WebsiteTextListener implements EndTextElementListener
{
    final LocationXmlParser   parser;

    final ArrayList<FieldItem> items;

    WebsiteTextListener(LocationXmlParser parser, ArrayList<FieldItem> items)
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
            item.handlerName = "externalBrowser";
            item.title = "Website";
            item.subtitle = body;
            // Uri.parse does not validate its input, so any non-empty text yields a Uri.
            item.uri = Uri.parse(body);
            items.add(item);
        }
    }
}
