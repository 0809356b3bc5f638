package com.lanmetra.thechurchapp.handlers.inbox;

import android.os.Bundle;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;

public class InboxActivity extends FragmentHostActivity
{
    private void initHandler()
    {
        navigationHandler = new InboxHandler();

        HandlerFragment fragment = navigationHandler.getFragment();
        navigationHandler.loadData();

        showFragment(fragment);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A handler that already exists after super.onCreate is kept; only when none exists is a
        // new InboxHandler created, loaded and shown.
        if (this.navigationHandler == null)
        {
            initHandler();
        }
    }
}
