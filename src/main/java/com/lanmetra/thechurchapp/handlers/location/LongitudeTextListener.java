/*
 * SAX end-of-text callback that parses an element's text as a double and stores it as the
 * longitude of the one Location it was built with.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class LongitudeTextListener implements EndTextElementListener
{
    final LocationXmlParser parser;

    final Location          location;

    LongitudeTextListener(LocationXmlParser parser, Location location)
    {
        this.parser = parser;
        this.location = location;
    }

    @Override
    public void end(String body)
    {
        // A longitude of 0 together with a latitude of 0 makes Location.hasPosition false, so
        // directions fall back to the address.
        location.setLongitude(StringUtils2.parseDouble("LocationParser", body));
    }
}
