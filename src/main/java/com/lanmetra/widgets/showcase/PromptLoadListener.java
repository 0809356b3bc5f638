package com.lanmetra.widgets.showcase;

import android.content.Context;

import com.lanmetra.thechurchapp.handlers.common.ContentHandler;

import java.lang.ref.WeakReference;

/**
 * Shows the prompt's dialog once its showcase content has loaded, if the context is still there.
 */
class PromptLoadListener implements ContentHandler.ContentLoadedListener {
    final PromptHandler prompt;
    final WeakReference<Context> contextRef;

    PromptLoadListener(PromptHandler prompt, WeakReference<Context> contextRef) {
        this.prompt = prompt;
        this.contextRef = contextRef;
    }

    @Override
    public void onContentLoaded(ContentHandler handler) {
        Context context = contextRef.get();
        if (context != null) {
            new ShowcaseDialogFragment(context, prompt.showcaseHandler).show();
        }
    }
}
