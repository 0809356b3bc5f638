/*
 * Glide request listener that sets a thumbnail view's background by outcome: a failed load paints
 * the downloads indicator background colour, and a successful load clears the background. Both
 * callbacks return false, so Glide still does its default handling and sets the error drawable or
 * the loaded image on the target.
 */
package com.lanmetra.thechurchapp.media;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;

class ThumbnailBackgroundListener implements RequestListener<Drawable> {
  final MediaDownloadsAdapter owner;
  ThumbnailBackgroundListener(MediaDownloadsAdapter owner) {
    this.owner = owner;
  }

  @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
    // Only view targets have a view to colour; other targets are left untouched.
    if (target instanceof com.bumptech.glide.request.target.ViewTarget) {
      com.bumptech.glide.request.target.ViewTarget drawableTarget = (com.bumptech.glide.request.target.ViewTarget) target;
      drawableTarget.getView().setBackgroundColor(ContextCompat.getColor(TheChurchApp.getAppContext(), R.color.media_downloads_item_indicator_background));
    }
    return false;
  }

  @Override
  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                 DataSource dataSource, boolean isFirstResource) {
    if (target instanceof com.bumptech.glide.request.target.ViewTarget) {
      com.bumptech.glide.request.target.ViewTarget drawableTarget = (com.bumptech.glide.request.target.ViewTarget) target;
      // Resource id 0 removes the background, so a colour left on the same view by an earlier
      // failed load does not show behind the image.
      drawableTarget.getView().setBackgroundResource(0);
    }
    return false;
  }
}
