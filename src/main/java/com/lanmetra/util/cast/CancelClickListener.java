/*
 * Handles the negative button of the retry dialog that CastSessionListener shows. After passing
 * the click to HeapInternal.captureClick, it cancels playback, but only if the owner's listener
 * still reports an active session.
 */
package com.lanmetra.util.cast;

import android.content.DialogInterface;

import com.heapanalytics.android.internal.HeapInternal;

class CancelClickListener implements DialogInterface.OnClickListener {
  final CastSessionListener owner;

  CancelClickListener(CastSessionListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    HeapInternal.captureClick(dialogInterface, which);
    if (owner.listener.isSessionActive()) {
      owner.listener.cancelPlayback();
    }
    return;
  }
}
