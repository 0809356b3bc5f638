/*
 * Holds MediaBackgroundView's layout views; the first of the given roots becomes the binding root,
 * and binding sets no values.
 */
package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/media_background_view (MediaBackgroundView; no variables).
 */
public class MediaBackgroundViewBindingImpl extends LayoutBinding {
    public MediaBackgroundViewBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots, 0);
    }
}
