/*
 * Shows the current playlist item's title and subtitle in two text views looked up once when the
 * binding is built. bind() reads them from the playback manager kept by PlaybackBinding and clears
 * both when there is no manager or no current item.
 */
package com.lanmetra.thechurchapp.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;

/**
 * Binding of layout media_info_view (MediaInfoView, audio mode): the current item's title and
 * subtitle from the playback manager (variable 1).
 */
abstract class MediaInfoViewBinding extends PlaybackBinding {
    private final TextView title;
    private final TextView subtitle;

    MediaInfoViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        title = (TextView) root.findViewById(R.id.media_info_title);
        subtitle = (TextView) root.findViewById(R.id.media_info_subtitle);
    }

    @Override
    void bind() {
        // A null manager and a null item both lead to null text, which empties the two views.
        PlaylistItem item = playback != null ? playback.getCurrentItem() : null;
        title.setText(item != null ? item.title : null);
        subtitle.setText(item != null ? item.getSubtitle() : null);
    }
}
