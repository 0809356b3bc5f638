/*
 * SeekBar listener that turns user drags into playback speed changes through the adapter, ignoring
 * programmatic progress changes and the start and stop of touch tracking.
 */
package com.lanmetra.thechurchapp.media;

import android.view.View;
import android.widget.SeekBar;

import java.lang.ref.WeakReference;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SpeedControlBottomSheet.SpeedControlAdapter adapter;
    final WeakReference adapterRef;
    final PlaybackManager playback;
    final View controlView;

    SpeedSeekBarListener(SpeedControlBottomSheet.SpeedControlAdapter speedControlAdapter, WeakReference weakReference, PlaybackManager mediaPlayback, View view) {
        this.adapter = speedControlAdapter;
        this.adapterRef = weakReference;
        this.playback = mediaPlayback;
        this.controlView = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SpeedControlBottomSheet.SpeedControlAdapter speedControlAdapter = (SpeedControlBottomSheet.SpeedControlAdapter) this.adapterRef.get();
        if (speedControlAdapter == null) {
            return;
        }
        // fromUser filters out the setProgress calls made by applySpeed, which would otherwise
        // re-enter it.
        if (fromUser) {
            // Progress is turned into a 0..1 fraction first; for example, progress 3 of max 15
            // gives 0.2 and a speed of about 0.8.
            speedControlAdapter.applySpeed(this.playback, this.controlView, this.adapter.progressToSpeed(((float) progress) / seekBar.getMax()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
