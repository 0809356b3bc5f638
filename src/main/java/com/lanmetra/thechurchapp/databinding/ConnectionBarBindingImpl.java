package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/connection_bar (the offline bar HandlerFragment shows; no variables).
 */
public class ConnectionBarBindingImpl extends LayoutBinding {
    public ConnectionBarBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
