/*
 * SAX end-of-text callback used during a MediaDetailParser run. It passes the content description
 * element's text through StringUtils2.parseText and stores the result in the handler's description
 * field.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class DescriptionTextListener implements EndTextElementListener
{
    final MediaDetailParser parser;
    final MediaDetailHandler handler;

    DescriptionTextListener(MediaDetailParser parser, MediaDetailHandler handler)
    {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body)
    {
        handler.description = StringUtils2.parseText("MediaDetailParser", body);
    }
}
