package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/media_video_frame (MediaVideoFrame): holds the playback manager.
 */
public class MediaVideoFrameBindingImpl extends PlaybackBinding {
    public MediaVideoFrameBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots);
    }
}
