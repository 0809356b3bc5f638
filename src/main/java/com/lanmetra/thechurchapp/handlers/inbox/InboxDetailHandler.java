package com.lanmetra.thechurchapp.handlers.inbox;

import com.google.gson.annotations.Expose;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.thechurchapp.handlers.detail.DetailHandler;

import java.util.Date;

/**
 * Detail handler for one inbox message. It adds the message date and is shown in InboxActivity.
 */
public class InboxDetailHandler extends DetailHandler
{
    private static final String TAG = "InboxHandler";


    @Expose public Date date;


    public InboxDetailHandler()
    {
        this.type = HandlerType.InboxDetail;
    }


    @Override
    public HandlerFragment getFragment()
    {
        // Created on first request and reused until resetFragment clears it.
        if (this.fragment == null)
        {
            this.fragment = new InboxDetailFragment(this);
        }

        return this.fragment;
    }


    @Override
    public Class<?> getTargetActivityClass()
    {
        return InboxActivity.class;
    }


    @Override
    public void resetFragment()
    {
        this.fragment = null;
    }
}
