/*
 * Handles a note's delete menu item by showing a yes/no confirmation dialog. Only the yes button
 * gets a DeleteConfirmListener, which does the deletion; no simply closes the dialog.
 */
package com.lanmetra.thechurchapp.handlers.notes;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.lanmetra.thechurchapp.getsemaniministries.R;

class DeleteMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final NoteFragment fragment;

    DeleteMenuItemListener(NoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // simply prompt the user, asking if they want to delete the note
        new AlertDialog.Builder(fragment.getActivity()).setMessage(R.string.note_delete_confirm)
                .setPositiveButton(R.string.yes, new DeleteConfirmListener(this))
                .setNegativeButton(R.string.no, null).create().show();
        // Returning true marks the menu click as consumed.
        return true;
    }
}
