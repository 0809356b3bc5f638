/*
 * Handles the positive button of the retry dialog that CastSessionListener shows. After passing
 * the click to HeapInternal.captureClick, it retries playback if the owner's listener still
 * reports an active session.
 */
package com.lanmetra.util.cast;

import android.content.DialogInterface;

import com.heapanalytics.android.internal.HeapInternal;

class RetryClickListener implements DialogInterface.OnClickListener {
  final CastSessionListener owner;

  RetryClickListener(CastSessionListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    HeapInternal.captureClick(dialogInterface, which);
    if (owner.listener.isSessionActive()) {
      owner.listener.retryPlayback();
    }
    return;
  }
}
