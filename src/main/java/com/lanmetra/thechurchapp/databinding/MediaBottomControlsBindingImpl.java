package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/media_bottom_controls (MediaBottomControls): holds the playback manager.
 */
public class MediaBottomControlsBindingImpl extends PlaybackBinding {
    public MediaBottomControlsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
