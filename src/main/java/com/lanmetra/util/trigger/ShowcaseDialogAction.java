/*
 * Target-ready callback that builds a showcase dialog from the listener's context and trigger
 * item, then shows it.
 */
package com.lanmetra.util.trigger;

import com.lanmetra.widgets.showcase.ShowcaseDialogFragment;

// an action to show a showcase dialog window
class ShowcaseDialogAction implements TriggerItem.ActionCallback {

    final TriggerContentLoadedListener listener;

    ShowcaseDialogAction(TriggerContentLoadedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTargetReady() {
        // Context and item are read from the listener only when the target becomes ready.
        ShowcaseDialogFragment dialogFragment = new ShowcaseDialogFragment(this.listener.context, this.listener.item);
        dialogFragment.show();
    }
}
