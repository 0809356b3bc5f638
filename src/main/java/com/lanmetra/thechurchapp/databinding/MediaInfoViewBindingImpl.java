/*
 * Concrete binding of the default media info layout; title and subtitle handling comes unchanged
 * from MediaInfoViewBinding.
 */
package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/media_info_view.
 */
public class MediaInfoViewBindingImpl extends MediaInfoViewBinding {
    public MediaInfoViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
