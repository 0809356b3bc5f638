/*
 * Click handler for the play audio control. It records the click for analytics, then calls the
 * fragment's playAudio.
 */
package com.lanmetra.thechurchapp.handlers.detail;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class PlayAudioClickListener implements View.OnClickListener
{
    final MediaDetailFragment fragment;

    PlayAudioClickListener(final MediaDetailFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view)
    {
        HeapInternal.captureClick(view);
        fragment.playAudio();
    }
}
