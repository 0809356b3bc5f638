/*
 * Binds the media bottom-controls layout for screens at least 720dp wide, adding nothing to
 * PlaybackBinding, which keeps and observes the playback manager.
 */
package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-sw720dp/media_bottom_controls (MediaBottomControls): holds the playback manager.
 */
public class MediaBottomControlsBindingSw720dpImpl extends PlaybackBinding {
    public MediaBottomControlsBindingSw720dpImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
