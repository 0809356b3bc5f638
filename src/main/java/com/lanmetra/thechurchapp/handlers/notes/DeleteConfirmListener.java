/*
 * Runs when the user confirms deleting the open note. It asks the note fragment's handler to
 * delete the item, shows a one-note deletion toast, and then finishes the hosting activity.
 */
package com.lanmetra.thechurchapp.handlers.notes;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.getsemaniministries.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final DeleteMenuItemListener owner;

    DeleteConfirmListener(DeleteMenuItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HeapInternal.captureClick(dialog, which);

        // delete the item
        owner.fragment.noteHandler.deleteItem();

        // simply show a toast notifying the user that the note was deleted.
        Resources resources = owner.fragment.getActivity().getResources();
        // This uses the same notes_delete_one string that the list adapter shows after deleting
        // exactly one note, so both delete paths read alike.
        Toast.makeText(owner.fragment.getActivity(), resources.getString(R.string.notes_delete_one), Toast.LENGTH_SHORT)
                .show();

        // close the activity
        owner.fragment.getActivity().finish();
    }
}
