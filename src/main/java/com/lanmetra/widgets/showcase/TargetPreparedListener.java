/*
 * When the trigger reports its target ready, this finds the halo in the dialog's root view and
 * hands it the item's current target rect. The fragment is held only weakly, so this callback does
 * not keep a closed dialog alive.
 */
package com.lanmetra.widgets.showcase;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.trigger.TriggerItem;

import java.lang.ref.WeakReference;

/**
 * Places the halo on the trigger's target once the target view has been located again.
 */
class TargetPreparedListener implements TriggerItem.ActionCallback {
    final WeakReference<ShowcaseDialogFragment> fragmentRef;

    TargetPreparedListener(ShowcaseDialogFragment fragment, WeakReference<ShowcaseDialogFragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    @Override
    public void onTargetReady() {
        ShowcaseDialogFragment dialogFragment = fragmentRef.get();
        // A collected fragment, a missing root view or a missing item each make the callback
        // return without drawing.
        if (dialogFragment == null || dialogFragment.rootView == null || dialogFragment.item == null) {
            return;
        }
        ShowcaseHaloView haloView = (ShowcaseHaloView) dialogFragment.rootView.findViewById(R.id.halo);
        // A root view without a halo view leaves nothing to update.
        if (haloView != null) {
            haloView.setTarget(dialogFragment.item.targetViewRect);
        }
    }
}
