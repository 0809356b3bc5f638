/*
 * Refreshes the fragment's layout when its observed bound data changes: property id 2 only
 * reapplies controls visibility, and any other id rebinds all views.
 */
package com.lanmetra.thechurchapp.media;

/**
 * Listens for property changes on the fragment's bound data and refreshes the fragment's layout.
 */
class MediaLayoutCallback extends androidx.databinding.Observable.OnPropertyChangedCallback {
    final MediaFragment fragment;

    MediaLayoutCallback(MediaFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPropertyChanged(androidx.databinding.Observable sender, int propertyId) {
        switch (propertyId) {
            case 2: {
                // Does nothing when the fragment has no layout yet.
                if (fragment.layout != null) {
                    fragment.layout.reapplyControlsVisibility();
                }
                break;
            }
            default: {
                if (fragment.layout != null) {
                    fragment.layout.bindViews();
                }
                break;
            }
        }
    }
}
