/*
 * Click handler that shows the speed-control bottom sheet for a weakly referenced
 * MediaBottomControls. It constructs the sheet on first use and stores it in the controller's
 * progressTask field for reuse. It does nothing once the controller has been collected.
 */
package com.lanmetra.thechurchapp.media;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

import java.lang.ref.WeakReference;

class SettingsDialogClickListener implements View.OnClickListener {
  final MediaBottomControls controls;
  final WeakReference reference;
  SettingsDialogClickListener(MediaBottomControls controls, WeakReference reference) {
    this.controls = controls;
    this.reference = reference;
  }

  @Override public void onClick(View v) {
    HeapInternal.captureClick(v);

    MediaBottomControls weakController = (MediaBottomControls) reference.get();
    if (weakController == null) {
      return;
    }

    if (weakController.progressTask == null) {
      weakController.progressTask = new SpeedControlBottomSheet(controls.getContext());
    }
    weakController.progressTask.show();
  }
}
