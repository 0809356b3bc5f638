package com.lanmetra.thechurchapp.handlers.inbox;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * Used to handle click event when user clicks settings button.
 */
class SettingsClickListener implements View.OnClickListener
{
    final InboxFragment fragment;


    SettingsClickListener(InboxFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v)
    {
        HeapInternal.captureClick(v);
        // Builds a settings handler from the inbox settingsUrl. InboxFragment hides this button
        // when that URL is null.
        NavigationHandler navigationHandler = NavigationHandler.CreateHandler("settings", this.fragment.inboxHandler.settingsUrl);
        navigationHandler.navigate(this.fragment.getActivity());
    }
}
