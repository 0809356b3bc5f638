/*
 * Copies each edit of an input field into its StringSetting right away; nothing is saved or
 * uploaded here, so the new text reaches the server only through the settings screen's upload when
 * it is left.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import android.text.Editable;
import android.text.TextWatcher;

// writes the text of an input field into its string setting
class SettingTextWatcher implements TextWatcher {

    final SettingsAdapter adapter;
    final StringSetting setting;

    SettingTextWatcher(SettingsAdapter adapter, StringSetting setting) {
        this.adapter = adapter;
        this.setting = setting;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the edit is applied, so s holds the whole new text; a cleared field becomes
        // an empty string value, not null.
        setting.setStringValue(s.toString());
    }
}
