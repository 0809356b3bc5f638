package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/settings_icon_header (the settings screen's icon header; no variables).
 */
public class SettingsIconHeaderBindingImpl extends LayoutBinding {
    public SettingsIconHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
