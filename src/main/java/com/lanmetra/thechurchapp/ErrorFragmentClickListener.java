/*
 * Restarts the app from an error screen. On click it takes the current instance's app key in upper
 * case and starts MainActivity with it. NEW_TASK combined with CLEAR_TASK replaces the whole
 * existing task instead of stacking on top of it.
 */
package com.lanmetra.thechurchapp;

import android.content.Intent;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.util.ApplicationInstance;

class ErrorFragmentClickListener implements View.OnClickListener {

    final ErrorFragment fragment;

    ErrorFragmentClickListener(ErrorFragment fragmentInstance){
        this.fragment = fragmentInstance;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        String code = ApplicationInstance.getCurrentInstance().getAppKey().toUpperCase();
        MainActivity.startMainActivity(
                code,
                fragment.getContext(),
                (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
        );
    }
}
