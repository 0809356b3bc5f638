package com.lanmetra.thechurchapp.api;

import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;
import com.lanmetra.util.ApplicationInstance;

/**
 * Told how the load of an ApplicationInstance (session, setup and structure feeds) ends, and when
 * a loaded instance changes (a new asset manifest became active).
 */
public interface AppLoadListener {
    void onAppInstanceLoaded(ApplicationInstance instance);

    void onAppLoadError(ApplicationInstance instance, AppLoadContext context, Exception error);

    void onAppInstanceChanged(ApplicationInstance instance);
}
