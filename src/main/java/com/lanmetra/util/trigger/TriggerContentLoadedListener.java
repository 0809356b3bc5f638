/*
 * After showcase content has loaded, asks the trigger item to wait for its target view and then
 * show the showcase dialog.
 */
package com.lanmetra.util.trigger;

import android.content.Context;

import com.lanmetra.thechurchapp.handlers.common.ContentHandler;

class TriggerContentLoadedListener implements ContentHandler.ContentLoadedListener {
    final TriggerItem item;
    final Context context;

    TriggerContentLoadedListener(TriggerItem item, Context context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onContentLoaded(ContentHandler handler) {
        // A null context drops the load result, so no dialog is shown.
        if (this.context != null) {
            this.item.setActionForOnPreparedTargetView(this.context, new ShowcaseDialogAction(this));
        }
    }
}
