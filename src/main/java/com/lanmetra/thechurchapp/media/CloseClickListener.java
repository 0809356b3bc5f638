/*
 * Click handler that reports the click to Heap analytics and then finishes whichever activity
 * TheChurchApp reports as current, doing nothing further when none is reported.
 */
package com.lanmetra.thechurchapp.media;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;

class CloseClickListener implements View.OnClickListener {
    final MediaTopControls controls;

    CloseClickListener(MediaTopControls mediaTopControls) {
        this.controls = mediaTopControls;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        if (TheChurchApp.getCurrentActivity() != null) {
            TheChurchApp.getCurrentActivity().finish();
        }
    }
}
