/*
 * Dialog listing the PlaybackManager playlist with track numbers and a tinted marker on the
 * current entry. The adapter is built lazily from getPlaylist; resetAdapter rebuilds it and
 * refreshAdapter refreshes it. Tapping a row either toggles playback for the current item or
 * switches the current index.
 */
package com.lanmetra.thechurchapp.media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.widgets.BaseDialog;

import java.util.List;

public class PlaylistBottomSheet extends BaseDialog implements AdapterView.OnItemClickListener {
    private PlaylistAdapter adapter;

    /**
     * Rows are numbered from one, so position 0 shows "1", and the current row is matched by index
     * against getCurrentIndex.
     */
    private static class PlaylistAdapter extends ArrayAdapter<PlaylistItem> {
        public PlaylistAdapter(Context context, List<PlaylistItem> list) {
            super(context, R.layout.now_playing_playlist_row, list);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Positions past the count return null rather than throwing.
            if (position >= getCount()) return null;
            if (view == null) {
                view = ViewUtils.inflate(R.layout.now_playing_playlist_row, null, getContext());
            }

            PlaylistItem item = getItem(position);
            int currentIndex = PlaybackManager.getInstance().getCurrentIndex();
            ViewUtils.setText(view, R.id.row_track_number, Integer.toString(position + 1), false);
            ViewUtils.setText(view, R.id.row_track_title, item.title, false);
            boolean isCurrent = position == currentIndex;
            // Tint is set only for the current row, but visibility is set for every row, so
            // recycled views lose a stale marker.
            if (isCurrent) {
                int tintColor = ColorUtils.resolveTintColor(ApplicationInstance.getCurrentInstance().getTintColor());
                ViewUtils.setTint(view.findViewById(R.id.row_playing_indicator), tintColor);
            }

            ViewUtils.setVisible(view.findViewById(R.id.row_playing_indicator), isCurrent);
            return view;
        }
    }

    public PlaylistBottomSheet(Context context) {
        super(context);
        setContentView(R.layout.bottom_sheet);

        ListView listView = (ListView) findViewById(android.R.id.list);
        if (listView != null) {
            listView.setAdapter(ensureAdapter());
            listView.setOnItemClickListener(this);
        }
    }

    private PlaylistAdapter ensureAdapter() {
        if (adapter == null) {
            // Built once, on first use, from the playlist at that moment; later calls reuse it
            // until resetAdapter clears it.
            adapter = new PlaylistAdapter(getContext(), PlaybackManager.getInstance().getPlaylist());
        }
        return adapter;
    }

    /**
     * Clears the cached adapter and attaches a freshly built one, picking up whatever list
     * getPlaylist now returns.
     */
    public void resetAdapter() {
        adapter = null;
        ListView listView = (ListView) findViewById(android.R.id.list);
        if (listView != null) {
            listView.setAdapter(ensureAdapter());
        }
    }

    /**
     * Only notifies the existing adapter, for example to move the current marker after the index
     * changes.
     */
    public void refreshAdapter() {
        ensureAdapter().notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HeapInternal.captureClick(view);
        // Out-of-range taps dismiss the sheet, while valid taps leave it open.
        if (position < 0 || position >= ensureAdapter().getCount()) {
            dismiss();
            return;
        }
        List<PlaylistItem> playlist = PlaybackManager.getInstance().getPlaylist();
        PlaylistItem currentItem = PlaybackManager.getInstance().getCurrentItem();
        // The playlist is re-read and bounds-checked again, because the adapter's count comes from
        // its own list.
        if (playlist.size() > position) {
            if (playlist.get(position).matches(currentItem)) {
                PlaybackManager.getInstance().togglePlayback();
            } else {
                PlaybackManager.getInstance().setCurrentIndex(position);
            }
        }
    }
}
