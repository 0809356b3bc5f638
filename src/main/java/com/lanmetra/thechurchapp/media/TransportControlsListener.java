/*
 * Touch handler for the forward and rewind buttons: a tap skips once, and a hold scans in that
 * direction until release. After a tap the controller's controls are refreshed, and after a hold
 * starts only its play button is; both go through a weak reference that may already be cleared.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.view.View;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.touch.HoldTouchListener;

import java.lang.ref.WeakReference;

class TransportControlsListener extends HoldTouchListener {
  final MediaBottomControls controls;
  final WeakReference reference;

  TransportControlsListener(MediaBottomControls controls, Context context, WeakReference reference) {
    super(context);
    this.controls = controls;
    this.reference = reference;
  }

  @Override public void onTap(View view) {
    // Views other than forward or rewind match no case but still trigger the refresh below.
    switch (view.getId()) {
      case R.id.nowplaying_forward: {
        PlaybackManager.getInstance().skipForward();
        break;
      }
      case R.id.nowplaying_rewind: {
        PlaybackManager.getInstance().skipBackward();
        break;
      }
    }

    if (reference.get() != null) {
      ((MediaBottomControls) reference.get()).refreshControls();
    }
  }

  @Override public void onHoldStart(View view) {
    switch (view.getId()) {
      case R.id.nowplaying_forward: {
        // The scan flag is false for forward and true for rewind.
        PlaybackManager.getInstance().scan(false);
        break;
      }
      case R.id.nowplaying_rewind: {
        PlaybackManager.getInstance().scan(true);
        break;
      }
    }

    if (reference.get() != null) {
      ((MediaBottomControls) reference.get()).updatePlayButton();
    }
  }

  /**
   * Hold repeats do nothing here; scanning is started only in onHoldStart and ended only in
   * onHoldEnd.
   */
  @Override public void onHoldRepeat(View view) {

  }

  @Override public void onHoldEnd(View view) {
    // Runs for any held view, not only the two scan buttons.
    PlaybackManager.getInstance().endScan();
  }
}
