/*
 * SAX end-of-text callback that parses an element's text as a double and stores it as the latitude
 * of the one Location it was built with.
 */
package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class LatitudeTextListener implements EndTextElementListener
{
    final LocationXmlParser parser;

    final Location          location;

    LatitudeTextListener(LocationXmlParser parser, Location location)
    {
        this.parser = parser;
        this.location = location;
    }

    @Override
    public void end(String body)
    {
        // A latitude of 0 together with a longitude of 0 counts as no position in
        // Location.hasPosition.
        location.setLatitude(StringUtils2.parseDouble("LocationParser", body));
    }
}
