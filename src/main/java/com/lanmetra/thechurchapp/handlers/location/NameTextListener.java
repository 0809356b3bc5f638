/*
 * SAX end-of-text callback that stores an element's text, passed through StringUtils2.parseString,
 * as the title of the Location it was built with.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class NameTextListener implements EndTextElementListener
{
    final LocationXmlParser parser;

    final Location          location;

    NameTextListener(LocationXmlParser parser, Location location)
    {
        this.parser = parser;
        this.location = location;
    }

    @Override
    public void end(String body)
    {
        // Location.getFormattedDescription leaves the title out when it is null or empty.
        location.title = StringUtils2.parseString("LocationParser", body);
    }
}
