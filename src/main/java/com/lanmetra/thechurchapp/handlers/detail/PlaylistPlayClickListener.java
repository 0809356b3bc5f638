/*
 * Click handler that loads the detail item's playlist into the fragment's player and opens the
 * playlist screen. It does nothing when the fragment has no player.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistItem;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistUtil;
import com.lanmetra.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

class PlaylistPlayClickListener implements
        View.OnClickListener {

    final MediaDetailFragment fragment;

    PlaylistPlayClickListener(final MediaDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view)
    {
        HeapInternal.captureClick(view);
        if(fragment.hasPlayer())
        {
            List<PlaylistItem> currentPlaylist = fragment.getPlayer().getPlaylist();
            // An empty live playlist falls back to the player's saved playlist before the
            // comparison.
            if (!StringUtils2.hasItems(currentPlaylist))
            {
                currentPlaylist = fragment.getPlayer().getSavedPlaylist();
            }

            ArrayList<PlaylistItem> newPlaylist = fragment.mediaDetail.getPlaylist();
            // When comparePlaylist reports a match, the player's existing playlist is reloaded;
            // otherwise the handler's one-item playlist replaces it.
            List<PlaylistItem> playlist = PlaylistUtil.comparePlaylist(newPlaylist, currentPlaylist) ? currentPlaylist : newPlaylist;

            // The auto-play flag and sharing data are set before the playlist is loaded from index
            // 0 and opened in the current activity.
            fragment.getPlayer().autoPlayPending = true;
            fragment.getPlayer().sharingData = fragment.mediaDetail.sharingData;
            fragment.getPlayer().loadPlaylist(playlist, 0, true);
            fragment.getPlayer().openPlaylist(fragment.getActivity());
        }
    }
}
