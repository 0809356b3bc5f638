/*
 * Glide request listener that switches between a thumbnail image and a logo placeholder held in
 * the image view's parent. On failure the image becomes invisible and the logo visible; on success
 * the logo is hidden. Returning false from both leaves the default target handling to Glide.
 */
package com.lanmetra.thechurchapp.media;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanmetra.util.LogoLoader;

class ThumbnailShowListener implements RequestListener<Drawable> {
  final MediaDownloadsAdapter owner;
  ThumbnailShowListener(MediaDownloadsAdapter owner) {
    this.owner = owner;
  }

  @Override public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
    if (target instanceof com.bumptech.glide.request.target.ViewTarget) {
      View view = ((com.bumptech.glide.request.target.ViewTarget) target).getView();
      // INVISIBLE rather than GONE keeps the image's space in the layout while the logo shows.
      view.setVisibility(View.INVISIBLE);
      // The logo is looked up in the image's direct parent, not in the image itself.
      View logoContainer = (View) view.getParent();
      LogoLoader.setLogoVisibility(logoContainer, View.VISIBLE);
    }
    return false;
  }

  @Override
  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                 DataSource dataSource, boolean isFirstResource) {
    // Image is loaded--hide the logo
    if (target instanceof com.bumptech.glide.request.target.ViewTarget) {
      View imageView = ((com.bumptech.glide.request.target.ViewTarget) target).getView();
      View logoContainer = (View) imageView.getParent();
      // GONE takes the logo out of the layout entirely once the image is available.
      LogoLoader.setLogoVisibility(logoContainer, View.GONE);
    }
    return false;
  }
}
