package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The splash layout has no variables: the binding keeps its views.
 */
public class SplashBindingImpl extends SplashBinding {
    public SplashBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
