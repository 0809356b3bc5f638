package com.lanmetra.thechurchapp.handlers.location;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class AddressLineTextListener implements EndTextElementListener
{
    final LocationXmlParser parser;

    final Location          location;

    AddressLineTextListener(LocationXmlParser parser, Location location)
    {
        this.parser = parser;
        this.location = location;
    }

    @Override
    public void end(String body)
    {
        // Every address line is appended in document order after StringUtils2.parseString, with no
        // emptiness check.
        location.addAddressLine(StringUtils2.parseString("LocationParser", body));
    }
}
