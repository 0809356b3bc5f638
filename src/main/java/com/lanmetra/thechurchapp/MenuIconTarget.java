/*
 * Glide target that puts a loaded drawable on a bottom bar menu item and resets the item to the
 * blank tab icon when the load is cleared.
 */
package com.lanmetra.thechurchapp;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanmetra.thechurchapp.getsemaniministries.R;

public final class MenuIconTarget extends CustomTarget<Drawable> {

    final MenuItem menuItem;

    @Override
    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        MenuItem item = this.menuItem;
        item.setIcon(resource);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        this.menuItem.setIcon(R.drawable.icon_tabbar_blank);
    }

    MenuIconTarget(MenuItem item) {
        this.menuItem = item;
    }
}
