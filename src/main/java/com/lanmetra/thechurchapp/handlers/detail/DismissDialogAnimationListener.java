/*
 * Animation callback that dismisses the fragment's download dialog once an animation ends. Start
 * and repeat events are ignored.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.animation.Animation;

class DismissDialogAnimationListener implements Animation.AnimationListener
{

    final MediaDetailFragment fragment;

    DismissDialogAnimationListener(final MediaDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // The dialog may not exist when the animation ends, so the null check keeps dismiss from
        // being called on nothing.
        if(fragment.downloadDialog != null)
        {
            fragment.downloadDialog.dismiss();
        }
    }
}
