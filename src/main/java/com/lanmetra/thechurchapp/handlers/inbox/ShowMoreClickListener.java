package com.lanmetra.thechurchapp.handlers.inbox;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.util.ViewUtils;

/**
 * Requests the next inbox page and swaps the Show more button for a spinner.
 */
class ShowMoreClickListener implements View.OnClickListener
{
    final InboxFragment fragment;
    final Button button;
    final ProgressBar progressBar;


    ShowMoreClickListener(InboxFragment fragment, Button button, ProgressBar progressBar)
    {
        this.fragment = fragment;
        this.button = button;
        this.progressBar = progressBar;
    }


    @Override
    public void onClick(View v)
    {
        HeapInternal.captureClick(v);
        // The page is requested first. refreshList later rebuilds the footer, which restores the
        // button.
        this.fragment.inboxHandler.loadMore();
        ViewUtils.setVisible(this.button, false, this.fragment.getActivity());
        ViewUtils.setVisible(this.progressBar, true, this.fragment.getActivity());
    }
}
