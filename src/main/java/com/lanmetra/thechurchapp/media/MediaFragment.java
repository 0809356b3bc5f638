/*
 * Hosts the player controls for a PlaylistHandler. onCreateView adds a MediaControlsLayout filling
 * the content root and registers a playback callback, initializeContent binds the layout's views,
 * and onDestroyView unregisters and releases them, pairing each registration with one removal per
 * view.
 */
package com.lanmetra.thechurchapp.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.playlist.PlaylistHandler;

/**
 * The player screen of a PlaylistHandler: a MediaControlsLayout that is rebound whenever the
 * playback manager reports a change.
 */
public class MediaFragment extends HandlerFragment {
    MediaControlsLayout layout;
    /**
     * Final and created once per fragment, so the same object is added in onCreateView and removed
     * in onDestroyView.
     */
    private final MediaLayoutCallback playbackCallback = new MediaLayoutCallback(this);

    public MediaFragment() {
    }

    public MediaFragment(PlaylistHandler handler) {
        super(handler);
    }

    @Override
    public boolean supportsConnectionBar() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        layout = new MediaControlsLayout(inflater.getContext());
        ((ViewGroup) contentRootView).addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PlaybackManager.getInstance().addOnPropertyChangedCallback(playbackCallback);
        return view;
    }

    @Override
    public void initializeContent() {
        super.initializeContent();
        showContent();
        // layout is null after onDestroyView, so a late initializeContent leaves it alone.
        if (layout != null) {
            layout.bindViews();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered first so the playback manager stops calling into this fragment once its
        // views are released.
        PlaybackManager.getInstance().removeOnPropertyChangedCallback(playbackCallback);
        if (layout != null) {
            layout.releaseViews();
            layout = null;
        }
        super.onDestroyView();
    }
}
