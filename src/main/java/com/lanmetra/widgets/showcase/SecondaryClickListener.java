/*
 * Records the click with Heap analytics, then hands the dismissal to the fragment with SECONDARY.
 */
package com.lanmetra.widgets.showcase;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

/**
 * Closes the showcase dialog with the SECONDARY action.
 */
class SecondaryClickListener implements View.OnClickListener {
    final ShowcaseDialogFragment fragment;

    SecondaryClickListener(ShowcaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The capture comes first, so the click is logged before the fragment acts.
        HeapInternal.captureClick(view);
        fragment.dismissWithAction(ShowcaseDialogFragment.DismissAction.SECONDARY);
    }
}
