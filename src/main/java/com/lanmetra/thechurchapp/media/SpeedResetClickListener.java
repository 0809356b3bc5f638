/*
 * Reset-button handler that logs the click to Heap analytics and sets the speed back to 1.0x
 * through the adapter's applySpeed.
 */
package com.lanmetra.thechurchapp.media;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class SpeedResetClickListener implements View.OnClickListener {
    final SpeedControlBottomSheet.SpeedControlAdapter adapter;
    final PlaybackManager playback;
    final View controlView;

    SpeedResetClickListener(SpeedControlBottomSheet.SpeedControlAdapter speedControlAdapter, PlaybackManager mediaPlayback, View view) {
        this.adapter = speedControlAdapter;
        this.playback = mediaPlayback;
        this.controlView = view;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        // At 1.0, applySpeed moves the bar to step 5, and updateIndicator's not-1.0 check then
        // hides this button.
        this.adapter.applySpeed(this.playback, this.controlView, 1.0f);
    }
}
