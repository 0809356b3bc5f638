/*
 * Click handler for the utility screen's submit control. It records the click with HeapInternal,
 * then asks the owning AppUtilityActivity to submit its code.
 */
package com.lanmetra.thechurchapp;

import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;

class AppUtilityClickListener implements View.OnClickListener {

    final AppUtilityActivity activity;

    AppUtilityClickListener(AppUtilityActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        activity.submitCode();
    }
}
