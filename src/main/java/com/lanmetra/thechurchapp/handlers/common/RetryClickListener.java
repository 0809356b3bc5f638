/*
 * Retry button listener that records the click with Heap, then resets the fragment's handler and
 * starts loading again.
 */
package com.lanmetra.thechurchapp.handlers.common;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class RetryClickListener implements View.OnClickListener {
    final HandlerFragment fragment;

    RetryClickListener(HandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RetryClickListener onClickListener = this;
        HeapInternal.captureClick(v);
        FeedHandler handler = onClickListener.fragment.handler;
        if (handler == null)
            return;
        // Both flags are reset before loadData, so the reload starts from NOT_LOADED with no prior
        // auth-login attempt recorded.
        handler.hasAttemptedAuthLogin = false;
        handler.dataState = FeedHandler.DataState.NOT_LOADED;
        handler.loadData();
    }
}
