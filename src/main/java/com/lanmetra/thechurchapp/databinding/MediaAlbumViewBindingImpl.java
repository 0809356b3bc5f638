/*
 * Keeps the media album layout's views, whose first root is the binding root; with no variables,
 * binding changes nothing.
 */
package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/media_album_view (MediaAlbumView; no variables).
 */
public class MediaAlbumViewBindingImpl extends LayoutBinding {
    public MediaAlbumViewBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots, 0);
    }
}
