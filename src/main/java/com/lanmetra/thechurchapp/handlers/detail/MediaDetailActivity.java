package com.lanmetra.thechurchapp.handlers.detail;

import com.lanmetra.thechurchapp.FragmentHostActivity;

/**
 * Hosts the media detail screen; MediaDetailHandler names it as its activity.
 */
public class MediaDetailActivity extends FragmentHostActivity
{
}
