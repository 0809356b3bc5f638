/*
 * Records the click with Heap analytics, then hands the dismissal to the fragment, whose
 * dismissWithAction handles NONE.
 */
package com.lanmetra.widgets.showcase;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

/**
 * Closes the showcase dialog with the NONE action.
 */
class CloseClickListener implements View.OnClickListener {
    final ShowcaseDialogFragment fragment;

    CloseClickListener(ShowcaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        fragment.dismissWithAction(ShowcaseDialogFragment.DismissAction.NONE);
    }
}
