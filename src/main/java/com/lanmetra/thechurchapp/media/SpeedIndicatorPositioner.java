/*
 * One-shot pre-draw listener that moves the speed label over the SeekBar thumb for a given 0..1
 * progress and then unregisters itself.
 */
package com.lanmetra.thechurchapp.media;

import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

class SpeedIndicatorPositioner implements ViewTreeObserver.OnPreDrawListener {
    final TextView indicatorView;
    final float progress;
    final SeekBar seekBar;
    final SpeedControlBottomSheet.SpeedControlAdapter adapter;

    SpeedIndicatorPositioner(SpeedControlBottomSheet.SpeedControlAdapter speedControlAdapter, SeekBar seekBar, float progress, TextView textView) {
        this.adapter = speedControlAdapter;
        this.seekBar = seekBar;
        this.progress = progress;
        this.indicatorView = textView;
    }

    @Override
    public boolean onPreDraw() {
        // Before layout the width is 0, so the listener waits and stays registered for later
        // frames. For example, left 0, paddings 16, width 332, progress 0.5 and label width 40
        // give x = 16 + 150 - 20 = 146.
        if (this.seekBar.getWidth() > 0) {
            // Centers the indicator over the thumb position within the padded track
            this.indicatorView.setX((int) ((this.seekBar.getLeft() + this.seekBar.getPaddingLeft()) + (((this.seekBar.getWidth() - this.seekBar.getPaddingLeft()) - this.seekBar.getPaddingRight()) * this.progress)) - (this.indicatorView.getWidth() / 2));
            if (this.seekBar.getViewTreeObserver().isAlive()) {
                this.seekBar.getViewTreeObserver().removeOnPreDrawListener(this);
            }
        }
        // Returns true so the pending draw proceeds.
        return true;
    }
}
