/*
 * Click handler that reports the click to Heap analytics, then shows the action menu of a
 * MediaBottomControls reached through a weak reference. It does nothing if that controller has
 * been collected or its menu is unset.
 */
package com.lanmetra.thechurchapp.media;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

import java.lang.ref.WeakReference;

class InfoDialogClickListener implements View.OnClickListener {
  final MediaBottomControls controls;
  final WeakReference reference;
  InfoDialogClickListener(MediaBottomControls controls, WeakReference reference) {
    this.controls = controls;
    this.reference = reference;
  }

  @Override
  public void onClick(View v) {
    HeapInternal.captureClick(v);

    MediaBottomControls weakController = (MediaBottomControls) reference.get();
    if (weakController == null) {
      return;
    }

    if (weakController.actionMenu != null) {
      weakController.actionMenu.show();
    }
  }
}
