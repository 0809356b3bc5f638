package com.lanmetra.thechurchapp.handlers.inbox;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

/**
 * Navigates to the target of the detail button when it is clicked.
 */
class DetailButtonClickListener implements View.OnClickListener
{
    final InboxDetailFragment fragment;
    final NavigationItem item;


    DetailButtonClickListener(InboxDetailFragment fragment, NavigationItem item)
    {
        this.fragment = fragment;
        this.item = item;
    }


    @Override
    public void onClick(View v)
    {
        // The click is recorded for analytics before navigating.
        HeapInternal.captureClick(v);
        NavigationHandler navigationHandler = this.item.getNavigationHandler();
        // Navigation uses the fragment's current activity as context.
        NavigationHandler.navigateOrShowError(navigationHandler, this.fragment.getActivity());
    }
}
