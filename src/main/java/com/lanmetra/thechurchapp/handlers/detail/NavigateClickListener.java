/*
 * Click handler for a detail-screen button. It records the click for analytics, then passes the
 * NavigationItem's navigation handler and the fragment's activity to
 * NavigationHandler.navigateOrShowError.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationItem;

class NavigateClickListener implements View.OnClickListener
{
    final MediaDetailFragment fragment;
    final NavigationItem navigationSource;

    NavigateClickListener(MediaDetailFragment fragment, NavigationItem navigationSource)
    {
        this.fragment = fragment;
        this.navigationSource = navigationSource;
    }

    @Override
    public void onClick(final View view)
    {
        HeapInternal.captureClick(view);
        // getActivity is read at click time, so the fragment's current activity is used.
        NavigationHandler.navigateOrShowError(navigationSource.getNavigationHandler(), fragment.getActivity());
    }
}
