/*
 * Click listener that records the click for Heap analytics and then starts its fixed intent from
 * the given activity; the owning adapter is only stored, never read.
 */
package com.lanmetra.widgets.appMenu;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.heapanalytics.android.internal.HeapInternal;

class BadgeClickListener implements View.OnClickListener {

    final AppMenuAdapter owner;
    final AppCompatActivity activity;
    final Intent intent;

    BadgeClickListener(AppMenuAdapter owner, AppCompatActivity activity, Intent intent) {
        this.owner = owner;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        activity.startActivity(intent);
    }
}
