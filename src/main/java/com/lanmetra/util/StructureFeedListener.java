/*
 * Turns a loaded structure feed into a structure for callbackInstance and reports the outcome to
 * the AppLoadListener, which may be null. An error is reported only when no usable structure
 * exists. A failed parse on top of an earlier structure still ends in onAppInstanceLoaded.
 */
package com.lanmetra.util;

import com.lanmetra.thechurchapp.ApplicationStructure;
import com.lanmetra.thechurchapp.StructureParser;
import com.lanmetra.thechurchapp.api.AppFeedManager;
import com.lanmetra.thechurchapp.api.AppLoadListener;
import com.lanmetra.thechurchapp.api.FeedListener;
import com.lanmetra.thechurchapp.dataObjects.AppLoadContext;

import java.util.Map;

/**
 * Parses the structure as XML or JSON into a fresh ApplicationStructure, installs it on
 * callbackInstance (a failed parse keeps an earlier structure), then reports success.
 */
class StructureFeedListener implements FeedListener {
    final ApplicationInstance callbackInstance;
    final ApplicationInstance instance;
    final AppLoadListener callback;

    StructureFeedListener(ApplicationInstance resultInstance, ApplicationInstance callbackInstance, AppLoadListener callback) {
        instance = resultInstance;
        this.callbackInstance = callbackInstance;
        this.callback = callback;
    }

    @Override
    public void FeedLoadError(Exception exception) {
        // With no callback, errors are not reported anywhere.
        if (this.callback != null) {
            callback.onAppLoadError(callbackInstance, AppLoadContext.Structure, exception);
        }
    }

    @Override
    public void FeedLoaded(String json, int statusCode, Map<String, String> cachedHeaders, boolean fromCache) {
        Exception failureException = null;
        // Only this local object is written during parsing, so a half-filled result is thrown away
        // when parsing fails.
        ApplicationStructure structure = new ApplicationStructure();
        boolean structureParsed = false;
        try {
            if (StringUtils2.isXml(json)) {
                StructureParser parser = (StructureParser) structure.getParser();
                // A null parser leaves the structure empty but still counts as parsed, so an empty
                // structure replaces any earlier one.
                if (parser != null) {
                    parser.parse(json, structure);
                }
            } else {
                structure.createGsonBuilder().create().fromJson(json, structure.getClass());
            }
            structureParsed = true;
        } catch (Exception e) {
            failureException = e;
        }

        // A first load with bad XML has no earlier structure, so the error is reported. The same
        // failure after a good load keeps the old structure and goes on as a success.
        if (!structureParsed && callbackInstance.structure == null) {
            if (failureException == null) {
                failureException = new Exception("Structure failed to load");
            }
            FeedLoadError(failureException);
            return;
        }
        if (structureParsed)
            callbackInstance.structure = structure;
        // Shortcut data is loaded only when the app utility is off and the current instance is not
        // a sub-app, whether the structure is new or kept.
        if (!AppFeedManager.isAppUtilityEnabled() && !ApplicationInstance.getCurrentInstance().getIsSubApp()) {
            AppShortcutManager.getInstance().loadData();
        }
        if (callback != null) {
            callback.onAppInstanceLoaded(callbackInstance);
        }

    }

    @Override
    public void FeedNotModified(String feedPath, Map<String, String> headers) {

    }

}
