package com.lanmetra.thechurchapp.media;

import android.view.View;
import android.view.ViewTreeObserver;

import com.lanmetra.util.ActivityUtils;

/**
 * Reads the system insets of the given view once the media view has been laid out with a width.
 */
class MediaPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    /** Reference to the media fragment's media view. */
    final MediaControlsLayout mediaView;

    /** View whose insets are read. */
    final View view;

    MediaPreDrawListener(MediaControlsLayout mediaView, View view) {
        this.mediaView = mediaView;
        this.view = view;
    }

    @Override
    public boolean onPreDraw() {
        // Waits until the view has a width, then removes itself so insets are read only once.
        if (mediaView.getWidth() > 0) {
            if (mediaView.getViewTreeObserver().isAlive()) {
                mediaView.getViewTreeObserver().removeOnPreDrawListener(this);
            }

            // With a null view, the listener is still removed but insets are never read.
            if (view != null) {
                mediaView.systemInsets = ActivityUtils.getSystemInsets(view);
                mediaView.updateBindingInsets();
            }
        }

        // Always true, so drawing is never cancelled, even before a width exists.
        return true;
    }
}
