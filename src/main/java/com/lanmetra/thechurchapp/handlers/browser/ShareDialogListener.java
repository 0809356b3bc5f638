package com.lanmetra.thechurchapp.handlers.browser;

import android.content.Context;
import android.content.DialogInterface;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.util.DimensUtils;

import java.lang.ref.WeakReference;

/**
 * Handles item clicks in the share dialog for the page currently shown.
 */
class ShareDialogListener implements DialogInterface.OnClickListener {
    final BrowserFragment fragment;
    final WeakReference reference;

    ShareDialogListener(BrowserFragment fragment, WeakReference reference) {
        this.fragment = fragment;
        this.reference = reference;
    }

    @Override//ShareDialogListener
    public void onClick(DialogInterface dialog, int which) {
        HeapInternal.captureClick(dialog, which);
        // The fragment is resolved through the weak reference, so a click arriving after the
        // fragment is gone does nothing.
        BrowserFragment fragment = (BrowserFragment)this.reference.get();
        if (fragment == null) {
            return;
        }

        Context context = fragment.getActivity();
        // Item 0 opens the current page URL in the browser. Item 1 sends it by email with a localized subject.
        // Any other index is ignored.
        switch (which) {
            case 0:
                DimensUtils.share(context, fragment.webView.getUrl());
                break;
            case 1:
                String emailShareSubject = context.getString(R.string.email_share_subject);
                DimensUtils.shareByEmail(context, emailShareSubject, fragment.webView.getUrl());
                break;
            default:
                break;
        }
    }//end ShareDialogListener.onClick(DialogInterface, int)

}//end ShareDialogListener
