package com.lanmetra.thechurchapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * Binding of layout/splash (the launch screen MainActivity shows while the app loads).
 */
public abstract class SplashBinding extends LayoutBinding {
    SplashBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
