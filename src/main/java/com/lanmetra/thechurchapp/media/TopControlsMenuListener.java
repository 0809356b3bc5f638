/*
 * Click handler that logs the click to Heap, lets MediaTopControls toggle its playlist, and then
 * shows playlistDialog if one exists.
 */
package com.lanmetra.thechurchapp.media;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class TopControlsMenuListener implements View.OnClickListener {
    final MediaTopControls controls;

    TopControlsMenuListener(MediaTopControls mediaTopControls) {
        this.controls = mediaTopControls;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        this.controls.togglePlaylist();
        // The dialog is read after togglePlaylist, so this check sees whatever that call left in
        // place.
        if (this.controls.playlistDialog != null) {
            this.controls.playlistDialog.show();
        }
    }
}
