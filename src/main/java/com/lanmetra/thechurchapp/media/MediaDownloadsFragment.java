/*
 * Lists PlaylistLibrary items in a grid and plays the tapped one. initializeContent builds the
 * adapter once per view and subscribes to library changes, while onDestroyView unsubscribes and
 * drops the adapter, so the next view builds a fresh one. Library callbacks refresh the grid only
 * while an adapter exists.
 */
package com.lanmetra.thechurchapp.media;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.playlist.MediaDownloadsHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistHandler;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistLibrary;
import com.lanmetra.util.glide.GlideKt;

import java.util.ArrayList;

/**
 * The downloads screen: the library's items in a grid (MediaDownloadsAdapter). Tapping an item
 * plays it in the player with the sharing data saved with its download.
 */
public class MediaDownloadsFragment extends HandlerFragment implements View.OnClickListener, PlaylistLibrary.Listener {
    /**
     * Null until initializeContent builds it and null again after onDestroyView; the library
     * callbacks check for null because of this.
     */
    private MediaDownloadsAdapter adapter;

    /**
     * The no-argument constructor lets the system recreate the fragment, which Android requires to
     * be public.
     */
    public MediaDownloadsFragment() {
    }

    public MediaDownloadsFragment(MediaDownloadsHandler handler) {
        super(handler);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.media_downloads;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.nowplaying_downloads_title));
        return view;
    }

    @Override
    public void initializeContent() {
        super.initializeContent();
        // initializeContent can run more than once for the same view; this check keeps it from
        // adding a second adapter and a duplicate library listener.
        if (adapter == null) {
            GridView grid = (GridView) findViewById(R.id.media_downloads_grid);
            grid.setEmptyView(findViewById(R.id.media_downloads_empty));
            adapter = new MediaDownloadsAdapter(getActivity(), grid, this, null, GlideKt.with(this), PlaylistLibrary.getItems());
            grid.setAdapter(adapter);
            PlaylistLibrary.addListener(this);
        }
        showContent();
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes before dropping the adapter so library callbacks stop reaching this
        // fragment once its views are gone.
        PlaylistLibrary.removeListener(this);
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Each grid cell's tag holds its PlaylistItem, and a cell without one does nothing when
        // tapped.
        PlaylistItem item = (PlaylistItem) view.getTag();
        if (item == null) {
            return;
        }
        // The "audio" handler is cast to PlaylistHandler, and its playlist is replaced by a new
        // list holding only the tapped item.
        PlaylistHandler player = (PlaylistHandler) NavigationHandler.CreateHandler("audio", (Uri) null);
        player.playlist = new ArrayList<PlaylistItem>();
        player.playlist.add(item);
        player.sharingData = PlaylistLibrary.getSavedSharingData(PlaylistLibrary.getSharingDataKey(item));
        player.navigate(getActivity());
    }

    @Override
    public void onItemUpdated(PlaylistItem item) {
        if (adapter != null) {
            // A change to one item only redraws the grid, while the item list stays as it was.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLibraryChanged() {
        if (adapter != null) {
            // A library change reloads the whole item list into the adapter, not just a redraw.
            adapter.setItems(PlaylistLibrary.getItems(), false);
        }
    }
}
