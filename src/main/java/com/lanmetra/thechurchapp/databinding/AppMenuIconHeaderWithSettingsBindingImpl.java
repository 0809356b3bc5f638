package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout app_menu_icon_header_with_settings, which has the same views and variables as
 * app_menu_icon_header.
 */
public class AppMenuIconHeaderWithSettingsBindingImpl extends AppMenuIconHeaderBindingImpl {
    public AppMenuIconHeaderWithSettingsBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
