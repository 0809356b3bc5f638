package com.lanmetra.widgets.tcaMapView;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

/**
 * A handler screen whose content is a MapViewController's view, put in place of the empty content
 * view. The controller is made by initializeMapController and gets the fragment's lifecycle.
 */
public class TCAMapFragment extends HandlerFragment {
    protected MapViewController mapController = null;

    private Bundle savedState = null;

    public TCAMapFragment() { }

    @SuppressLint("ValidFragment")
    public TCAMapFragment(NavigationHandler handler) {
        super(handler);
    }

    /**
     * Sets mapController; subclasses make their own controller here.
     */
    protected void initializeMapController() {
    }

    protected View createMapControllerView(Bundle savedState) {
        initializeMapController();
        mapController.savedState = savedState;
        return mapController.getView();
    }

    /**
     * The controller's view takes the place of the content view, and the controller is started.
     */
    @Override
    public void initializeContent() {
        setTitle(handler.getTitle());

        if (contentRootView != null) {
            if (mapController != null)
                mapController.destroy();
            viewStates.removeView(contentRootView);
        }

        contentRootView = createMapControllerView(savedState);
        viewStates.addView(contentRootView, 1);

        mapController.start();
        mapController.resume();

        showContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        savedState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapController != null)
            mapController.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapController != null)
            mapController.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapController != null)
            mapController.destroy();
    }
}
