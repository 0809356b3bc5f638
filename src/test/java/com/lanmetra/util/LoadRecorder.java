/*
 * An AppLoadListener that turns each load outcome into one string in events, so a test can compare
 * the whole sequence with a list.
 */
package com.lanmetra.util;

import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;

import java.util.ArrayList;
import java.util.List;

/** Writes down how a load ended: "loaded KEY" or "error KEY Context: message". */
class LoadRecorder implements AppLoadListener {
    final List<String> events = new ArrayList<>();

    @Override
    public void onAppInstanceLoaded(ApplicationInstance instance) {
        events.add("loaded " + instance.getAppKey());
    }

    @Override
    public void onAppLoadError(ApplicationInstance instance, AppLoadContext context, Exception error) {
        // context appears through its toString, and an exception without a message adds "null".
        events.add("error " + instance.getAppKey() + " " + context + ": " + error.getMessage());
    }

    /**
     * Instance changes are ignored; only load outcomes are recorded.
     */
    @Override
    public void onAppInstanceChanged(ApplicationInstance instance) {
    }
}
