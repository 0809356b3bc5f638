package com.lanmetra.thechurchapp.media;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;

class PlaylistItemClickListener implements View.OnClickListener {
  final MediaDownloadsAdapter owner;
  final PlaylistItem item;

  PlaylistItemClickListener(MediaDownloadsAdapter owner, PlaylistItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public void onClick(View v) {
    HeapInternal.captureClick(v);

    // selectedItem is assigned before showActionMenu runs. show is called only if the dialog is
    // non-null after that call.
    owner.selectedItem = item;
    owner.showActionMenu();

    if (owner.popupListDialog != null) {
      owner.popupListDialog.show();
    }
  }
}
