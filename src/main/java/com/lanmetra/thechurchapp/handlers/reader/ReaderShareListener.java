/*
 * When the share menu collapses, sets the fragment to show its chrome on the next page load and
 * cancels any pending automatic hiding of the UI.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import com.lanmetra.widgets.TCAShareActionProvider;

class ReaderShareListener implements TCAShareActionProvider.ShareActionListener {
    final ReaderPostFragment fragment;

    ReaderShareListener(ReaderPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShareMenuCollapsed() {
        fragment.showsChromeOnPageLoaded = true;
        fragment.unscheduleAutoHideUI();
    }
}
