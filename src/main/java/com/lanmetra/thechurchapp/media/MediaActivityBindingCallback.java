/*
 * Data-binding callback that makes the MediaActivity recompute its status bar colour whenever any
 * observed property changes, whatever the property id.
 */
package com.lanmetra.thechurchapp.media;

import androidx.databinding.Observable;

class MediaActivityBindingCallback extends Observable.OnPropertyChangedCallback {
  final MediaActivity activity;
  MediaActivityBindingCallback(MediaActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPropertyChanged(Observable sender, int propertyId) {
    activity.updateStatusBarColor();
  }
}
