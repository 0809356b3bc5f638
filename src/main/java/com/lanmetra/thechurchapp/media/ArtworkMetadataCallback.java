/*
 * Once the image loader reports success, puts the first loaded bitmap, after prepareArtwork, into
 * the remote control client's metadata under key 100; errors are ignored.
 */
package com.lanmetra.thechurchapp.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.ImageUtils;

import java.util.ArrayList;

class ArtworkMetadataCallback implements ImageLoader.ImageLoadListener
{

    @Override
    public void onError(ImageView imageView) {
    }

    @Override
    public void onLoaded(ImageView imageView, boolean fromCache)
    {
        // An empty list leaves the metadata untouched.
        if (this.bitmaps.size() > 0)
        {
            Bitmap bitmap = (Bitmap)this.bitmaps.get(0);
            // With no remote client the loaded artwork is simply dropped.
            if (this.playbackManager.remoteClient != null) {
                this.playbackManager.remoteClient.editMetadata(false).putBitmap(100, ImageUtils.ImageProcessor.prepareArtwork(bitmap)).apply();
            }
        }
    }
    final PlaybackManager playbackManager;
    final ArrayList bitmaps;
    ArtworkMetadataCallback(PlaybackManager playbackManager, ArrayList bitmaps)
    {
        this.playbackManager = playbackManager;
        this.bitmaps = bitmaps;
    }
}
