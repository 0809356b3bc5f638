/*
 * Glide listener that makes the loading image container visible once the image is ready; a failed
 * load leaves the container as it was.
 */
package com.lanmetra.thechurchapp;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ViewUtils;

class LoadingImageListener implements RequestListener<Drawable> {

    final MainActivity activity;

    LoadingImageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ViewUtils.setVisible(activity.findViewById(R.id.loading_image_view_container), true);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return false;
    }
}
