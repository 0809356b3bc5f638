/*
 * Shows the download library without fetching anything. Its fragment is built once by getFragment
 * and reused until resetFragment clears it, and the next call then builds a new one.
 */
package com.lanmetra.thechurchapp.handlers.playlist;

import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.media.MediaDownloadsFragment;

/**
 * Handler "mediaDownloads": the screen listing the download library. It loads no feed.
 */
public class MediaDownloadsHandler extends NavigationHandler {
    /**
     * Null until the first getFragment call, and again after resetFragment.
     */
    protected HandlerFragment fragment = null;

    public MediaDownloadsHandler() {
        this.type = HandlerType.MediaDownloads;
    }

    @Override
    public HandlerFragment getFragment() {
        if (fragment == null) {
            fragment = new MediaDownloadsFragment(this);
        }
        return fragment;
    }

    @Override
    public void resetFragment() {
        fragment = null;
    }

    @Override
    public boolean loadData() {
        // Reports the data as already loaded, so the screen appears at once without a network
        // request.
        dataState = FeedHandler.DataState.DOWNLOAD_COMPLETE;
        return true;
    }
}
