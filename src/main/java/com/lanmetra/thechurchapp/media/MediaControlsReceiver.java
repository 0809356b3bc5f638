/*
 * Broadcast receiver that passes every received intent to MediaBottomControls.handlePlaybackEvent
 * without inspecting it, so that method decides what each playback broadcast means.
 */
package com.lanmetra.thechurchapp.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MediaControlsReceiver extends BroadcastReceiver {
  final MediaBottomControls controls;
  MediaControlsReceiver(MediaBottomControls controls) {
    this.controls = controls;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    controls.handlePlaybackEvent(intent);
  }
}
