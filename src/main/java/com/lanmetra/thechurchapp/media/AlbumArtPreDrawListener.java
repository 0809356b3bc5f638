/*
 * Runs one deferred image load for the album view once it has been laid out. A faint logo is drawn
 * onto the album view at its measured size, and the current album art is loaded blurred into the
 * image view. The listener then unregisters itself, so the work happens once per registration.
 */
package com.lanmetra.thechurchapp.media;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.LogoLoader;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideKt;
import com.lanmetra.util.glide.ImageLoader;
import com.lanmetra.util.glide.transformations.BlurTransformation;

class AlbumArtPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
  final MediaAlbumView albumView;
  final ImageView imageView;
  AlbumArtPreDrawListener(MediaAlbumView albumView, ImageView imageView) {
    this.albumView = albumView;
    this.imageView = imageView;
  }

  @Override public boolean onPreDraw() {
    // Before layout the width is 0. The listener then stays registered and tries again on the next
    // pre-draw pass, so the logo is never sized to zero.
    if (albumView.getWidth() > 0) {
      int width = albumView.getWidth();
      int height = albumView.getHeight();

      // load logo over the transparent view while loading

      LogoLoader.loadLogo(
          GlideKt.getRequestManager(TheChurchApp.getAppContext()),
          albumView,
          width,
          height,
          ColorUtils.withAlpha(0xFFFFFFFF, 0.2f),
          0.6f,
          false);

      // load blurred album art into the image view
      com.bumptech.glide.request.RequestOptions options = ImageLoader.defaultOptions()
          .transform(new BlurTransformation(albumView.getContext(), ViewUtils.dpToPx(3.0), 0));

      ImageLoader
          .loadWithTransition(PlaybackManager.getInstance().getAlbumArtSource(), GlideKt.getRequestManager(albumView.getContext()), options, null)
          .into(imageView);

      // Removal is guarded by isAlive because removing a listener from a dead ViewTreeObserver
      // throws.
      if (albumView.getViewTreeObserver().isAlive()) {
        albumView.getViewTreeObserver().removeOnPreDrawListener(this);
      }
    }

    // Returning true lets the current frame draw, whether or not the load ran.
    return true;
  }
}
