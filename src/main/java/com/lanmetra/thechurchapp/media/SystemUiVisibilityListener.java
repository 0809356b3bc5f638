package com.lanmetra.thechurchapp.media;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Listener that shows the media controls again when the system reveals the navigation bar.
 */
class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    /**
     * Associated media view that this listener is attached to.
     */
    final MediaControlsLayout mediaView;

    /**
     * Weak reference to the media view that this listener is attached to.
     */
    final WeakReference viewRef;

    SystemUiVisibilityListener(MediaControlsLayout mediaView, WeakReference viewRef) {
        this.mediaView = mediaView;
        this.viewRef = viewRef;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // get reference to media view
        MediaControlsLayout view = (MediaControlsLayout) viewRef.get();
        // Does nothing once the weakly held view has been collected.
        if (view == null) {
            return;
        }

        // XOR with the previous flags marks the bits that changed. The new flags are stored for
        // the next call, which every listener shares.
        int diff = MediaControlsLayout.sharedCounter ^ visibility;
        MediaControlsLayout.sharedCounter = visibility;

        // Controls return only when hide-navigation was just cleared. For example, the flag goes
        // from set to unset.
        if (((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) && ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)) {
            view.setControlsVisible(true);
        }
    }
}
