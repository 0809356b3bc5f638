/*
 * Concrete binding of the landscape media info layout; title and subtitle handling comes unchanged
 * from MediaInfoViewBinding.
 */
package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-land/media_info_view.
 */
public class MediaInfoViewBindingLandImpl extends MediaInfoViewBinding {
    public MediaInfoViewBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
