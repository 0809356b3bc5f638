/*
 * Turns the first bitmap in the shared list into the playback manager's album art once the image
 * loader reports success, then refreshes the service notification and the session state. Errors
 * are ignored, so the earlier album art stays in place.
 */
package com.lanmetra.thechurchapp.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ImageUtils;

import java.util.ArrayList;

class ArtworkLoadCallback implements ImageLoader.ImageLoadListener
{

    @Override
    public void onError(ImageView imageView) {
    }

    @Override
    public void onLoaded(ImageView imageView, boolean fromCache)
    {
        // An empty list means nothing usable arrived; any bitmaps after the first are ignored.
        if (this.bitmaps.size() > 0)
        {
            Bitmap bitmap = (Bitmap)this.bitmaps.get(0);
            this.playbackManager.albumArt = ImageUtils.ImageProcessor.prepareArtwork(bitmap);
            if (this.playbackManager.playbackService != null) {
                this.playbackManager.playbackService.updateNotification();
            }
            this.playbackManager.updateSessionState();
        }
    }
    final PlaybackManager playbackManager;
    final ArrayList bitmaps;
    ArtworkLoadCallback(PlaybackManager playbackManager, ArrayList bitmaps)
    {
        this.playbackManager = playbackManager;
        this.bitmaps = bitmaps;
    }
}
