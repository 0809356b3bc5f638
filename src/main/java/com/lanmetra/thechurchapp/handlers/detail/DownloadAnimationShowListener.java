/*
 * When the download dialog appears, the given view fades, shrinks and slides from its source
 * position toward the activity's app menu button. The source height and window coordinates come in
 * through the constructor, while the target position and height are measured at show time. The
 * fragment's download animation listener receives the end of the combined animation.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.ViewUtils;

class DownloadAnimationShowListener implements DialogInterface.OnShowListener
{
    final MediaDetailFragment fragment;
    final int sourceHeight;
    final int sourceX;
    final int sourceY;
    final View view;

    DownloadAnimationShowListener(MediaDetailFragment fragment, int sourceHeight, int sourceX, int sourceY, View view)
    {
        this.fragment = fragment;
        this.sourceHeight = sourceHeight;
        this.sourceX = sourceX;
        this.sourceY = sourceY;
        this.view = view;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        // If the menu button is absent, offset stays at {0, 0} and targetHeight at 0, so the slide
        // heads toward the window's top-left corner.
        View targetView = fragment.getActivity().findViewById(R.id.app_menu_button);
        int[] offset = new int[2];
        if (targetView != null)
        {
            targetView.getLocationInWindow(offset);
        }

        int targetHeight = (targetView != null) ? targetView.getHeight() : 0;

        //alpha
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        alpha.setDuration(600);

        //scale
        int finalSize = ViewUtils.dpToPx(30.0);
        // The scale maps the source height onto the target height minus 30dp, pivoting on the
        // view's top-left corner. For example, with a target of 150px, 30dp equal to 90px and a
        // source of 300px, the scale is 60 / 300 = 0.2.
        float scale = (targetHeight - finalSize) / (float) sourceHeight;
        ScaleAnimation sizeAnim = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        sizeAnim.setDuration(400);

        //translate
        float xDelta = offset[0] - sourceX + finalSize / 2;
        float yDelta = offset[1] - sourceY + finalSize / 2;
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, xDelta, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, yDelta);
        translate.setDuration(500);

        set.addAnimation(alpha);
        set.addAnimation(sizeAnim);
        set.addAnimation(translate);

        // The children run for 600, 400 and 500 ms, so the set's listener fires after the longest
        // one, the fade, has finished.
        set.setAnimationListener(fragment.getDownloadAnimationListener());
        this.view.startAnimation(set);
    }
}
