/*
 * Binds the landscape media bottom-controls layout, adding nothing to PlaybackBinding, which keeps
 * the playback manager set as variable 1 and observes it.
 */
package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout-land/media_bottom_controls (MediaBottomControls): holds the playback manager.
 */
public class MediaBottomControlsBindingLandImpl extends PlaybackBinding {
    public MediaBottomControlsBindingLandImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
