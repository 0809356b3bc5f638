/*
 * Closes the soft keyboard and clears focus from its settings text field when the user presses the
 * keyboard's Done action.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.widgets.EditTextIme;

// Editor action listener (for handling "done" on the keyboard)
class SettingsEditorActionListener implements TextView.OnEditorActionListener {

    final EditTextIme editText;
    final SettingsAdapter adapter;

    SettingsEditorActionListener(SettingsAdapter adapter, EditTextIme editText) {
        this.adapter = adapter;
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // dismiss and clear selection when we return the IME
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            InputMethodManager inputManager = (InputMethodManager) TheChurchApp.getAppContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token comes from the view that raised the action, which names the window
            // whose keyboard is hidden.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            editText.clearFocus();
        }
        // Returning false leaves the action unconsumed, so the text view's default handling for it
        // still runs.
        return false;
    }

}
