package com.lanmetra.thechurchapp.handlers.settings;

import android.view.KeyEvent;

import com.lanmetra.widgets.EditTextIme;

// IME key listener (clears focus on back or enter)
class SettingsImeKeyListener implements EditTextIme.ImeKeyListener {

    final EditTextIme editText;
    final SettingsAdapter adapter;

    SettingsImeKeyListener(SettingsAdapter adapter, EditTextIme editText) {
        this.adapter = adapter;
        this.editText = editText;
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
        // clear selection when the back button is released or enter is pressed
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getAction() == KeyEvent.ACTION_DOWN && keyCode == 66) {
            // && binds tighter than ||, so back counts on release and enter (key code 66) on
            // press.
            editText.clearFocus();
        }
    }

}
