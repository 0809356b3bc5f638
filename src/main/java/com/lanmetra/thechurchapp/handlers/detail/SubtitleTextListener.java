/*
 * SAX end-of-text callback that passes the content subtitle text through StringUtils2.parseText
 * into the handler's subtitle. getCastSubtitle and the playlist item's artist read that field
 * later.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.sax.EndTextElementListener;

import com.lanmetra.util.StringUtils2;

class SubtitleTextListener implements EndTextElementListener
{
    final MediaDetailParser parser;
    final MediaDetailHandler handler;

    SubtitleTextListener(MediaDetailParser parser, MediaDetailHandler handler)
    {
        this.parser = parser;
        this.handler = handler;
    }

    @Override
    public void end(String body)
    {
        handler.subtitle = StringUtils2.parseText("MediaDetailParser", body);
    }
}
