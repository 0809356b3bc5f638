/*
 * Hides the banner's logo when a banner image loads, whether or not it is a new image.
 * MoreFragment shares one instance across all banner URLs, so each later load repeats the hide.
 */
package com.lanmetra.thechurchapp.handlers.more;

import android.view.View;
import android.widget.ImageView;

import com.lanmetra.util.ImageLoader;
import com.lanmetra.util.LogoLoader;

/**
 * Hides the banner logo once a banner image has loaded.
 */
class BannerImageCallback implements ImageLoader.ImageLoadListener {

    final MoreFragment fragment;
    final View view;

    BannerImageCallback(MoreFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onLoaded(ImageView imageView, boolean isNewImage) {
        LogoLoader.setLogoVisibility(view, View.GONE);
    }

    @Override
    public void onError(ImageView imageView) {

    }
}
