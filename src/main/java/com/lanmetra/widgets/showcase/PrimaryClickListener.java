/*
 * Records the click with Heap analytics, then hands the dismissal to the fragment with PRIMARY.
 */
package com.lanmetra.widgets.showcase;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

/**
 * Closes the showcase dialog with the PRIMARY action.
 */
class PrimaryClickListener implements View.OnClickListener {
    final ShowcaseDialogFragment fragment;

    PrimaryClickListener(ShowcaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The capture comes first, so the click is logged before the fragment acts.
        HeapInternal.captureClick(view);
        fragment.dismissWithAction(ShowcaseDialogFragment.DismissAction.PRIMARY);
    }
}
