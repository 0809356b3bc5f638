/*
 * Turns the keyboard's Send action into a click on the activity's submit button, so it takes the
 * same path as a tap. Every editor action is reported as handled, including actions other than
 * Send.
 */
package com.lanmetra.thechurchapp;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AppUtilityEditorActionListener implements TextView.OnEditorActionListener {

    final AppUtilityActivity activity;

    AppUtilityEditorActionListener(AppUtilityActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int textActionId, KeyEvent keyEvent) {
        if (textActionId == EditorInfo.IME_ACTION_SEND) {
            activity.getSubmitButton().performClick();
        }
        return true;
    }
}
