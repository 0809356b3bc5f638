/*
 * Handles taps in a debug menu, chosen by the tapped view's id. The copy item opens
 * ClipboardActivity with the debug text in the textToCopy extra. The email item opens a chooser
 * for a send intent that carries a fixed subject and the same text as its body. Any other id does
 * nothing.
 */
package com.lanmetra.thechurchapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;

class DebugMenuClickListener implements View.OnClickListener {

    final DebugActivity debugActivity;
    final Activity activity;
    final String debugText;

    DebugMenuClickListener(
            DebugActivity debugActivity,
            Activity activity,
            String debugText){
        this.debugActivity = debugActivity;
        this.activity = activity;
        this.debugText = debugText;
    }

    @Override
    public void onClick(View view) {
        HeapInternal.captureClick(view);
        Intent intent = null;
        // Dispatch uses the clicked view's id, so this listener only acts when it is set on the
        // views with ids debugCopy or debugEmail.
        switch (view.getId()) {
            case R.id.debugCopy:
                intent = new Intent(activity, ClipboardActivity.class);
                intent.putExtra("textToCopy", debugText);
                activity.startActivity(intent);
                break;
            case R.id.debugEmail:
                intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@helpdesk.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "App Debug Menu");
                intent.putExtra(Intent.EXTRA_TEXT, debugText);
                intent.setType("plain/text");
                // The send intent is wrapped in a chooser so the user picks the app. The chooser
                // title comes from the email_chooser string resource.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.email_chooser)));
                break;
            default:
                break;
        }
    }

}
