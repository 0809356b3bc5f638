package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanmetra.thechurchapp.media.PlaybackManager;

/**
 * Base of the media layout bindings whose variable 1 is the playback manager. It is observed, so
 * the binding runs again when the manager reports a change.
 */
abstract class PlaybackBinding extends LayoutBinding {
    static final int VAR_PLAYBACK = 1;

    PlaybackManager playback;

    PlaybackBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
    }

    PlaybackBinding(DataBindingComponent bindingComponent, View[] roots) {
        super(bindingComponent, roots, 1);
    }

    @Override
    boolean setLayoutVariable(int variableId, Object value) {
        if (variableId != VAR_PLAYBACK) {
            return false;
        }
        playback = (PlaybackManager) value;
        updateRegistration(0, playback);
        return true;
    }
}
