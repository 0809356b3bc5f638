/*
 * Data-binding callback that makes its HandlerFragment rebuild the connection bar whenever any
 * observed property changes, whatever the property id.
 */
package com.lanmetra.thechurchapp.handlers.common;

import androidx.databinding.Observable;

class ConnectionBarCallback extends Observable.OnPropertyChangedCallback {
    final HandlerFragment fragment;

    ConnectionBarCallback(HandlerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        fragment.setupConnectionBar();
    }
}
