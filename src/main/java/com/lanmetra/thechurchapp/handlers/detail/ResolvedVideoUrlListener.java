/*
 * Receives the result of resolving the raw video URL and adds the resolved link to the handler's
 * media set. It then records whether a playable video item now exists and triggers content
 * initialization.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.net.Uri;

import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.NetworkUtils;
import com.lanmetra.util.urlresolver.UrlResolverListener;

class ResolvedVideoUrlListener extends
        UrlResolverListener {

    final MediaDetailHandler handler;

    ResolvedVideoUrlListener(MediaDetailHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onResolved(final Uri resolvedUri)
    {
        boolean hasPlayableVideoUrl = false;

        String resolvedVideoUrlString = NetworkUtils.getSafePath(resolvedUri);
        // A null result from getSafePath leaves the flag false. Otherwise handler.media is
        // non-null here, because the parser attaches the media set whenever a raw video URL
        // exists.
        if (resolvedVideoUrlString != null)
        {
            handler.media.addItem(StringUtils2.parseUrl("MediaDetailParser", resolvedUri.toString()), resolvedVideoUrlString);
            hasPlayableVideoUrl = handler.media.getVideoMediaItem() != null;
        }

        handler.setHasPlayableVideoUrl(hasPlayableVideoUrl);
        // The raw URL is dropped once handled, and content is initialized whether or not a
        // playable video was found.
        handler.unresolvedVideoUrl = null;

        handler.initializeFragmentContent();
    }
}
