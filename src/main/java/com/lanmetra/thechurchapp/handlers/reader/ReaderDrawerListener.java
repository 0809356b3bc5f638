/*
 * Copies the reader drawer's open or closed state into the fragment's isDrawerOpen flag. While the
 * drawer is open, the activity's app menu drawer is locked through AppMenuController, and it is
 * unlocked again when the drawer closes.
 */
package com.lanmetra.thechurchapp.handlers.reader;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.lanmetra.widgets.appMenu.AppMenuController;

class ReaderDrawerListener extends DrawerLayout.SimpleDrawerListener {
    final ReaderPostFragment fragment;

    ReaderDrawerListener(ReaderPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDrawerOpened(View v) {
        fragment.isDrawerOpen = true;
        AppMenuController.setDrawerLocked(fragment.getActivity(), true);
    }

    @Override
    public void onDrawerClosed(View v) {
        fragment.isDrawerOpen = false;
        AppMenuController.setDrawerLocked(fragment.getActivity(), false);
    }
}
