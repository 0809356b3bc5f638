package com.lanmetra.thechurchapp.handlers.notes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanmetra.thechurchapp.handlers.common.FeedHandler.DataState;
import com.lanmetra.thechurchapp.handlers.notes.NoteEvent.NoteEventType;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.FormatUtils;

/**
 * Encapsulates the NOTE_EVENT_RECEIVER attached to the notes fragment.
 */
class NoteEventReceiver extends BroadcastReceiver {

    final NoteListFragment fragment;

    NoteEventReceiver(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NoteEventType type = (NoteEventType) intent.getSerializableExtra("noteEventType");

        // NONE events carry nothing to apply and are dropped before the note is read.
        if (type == NoteEventType.NONE) {
            return;
        }

        NoteHandler eventNote = (NoteHandler) intent.getParcelableExtra("noteEventNote");

        if (eventNote == null) {
            return;
        }

        // A visible list applies the event at once. A hidden one only marks the data NOT_LOADED
        // and suppresses the next loading state, so shouldLoadDataOnResume reloads it quietly.
        if (fragment.isVisible()) {
            if (type == NoteEventType.DELETE) {
                // find the index and remove from the dataset
                int removeIndex = -1;
                // Only the first row with a matching sapId is removed.
                for (int i = 0; i < fragment.noteListHandler.tableRows.size(); i++) {
                    TableRow row = fragment.noteListHandler.tableRows.get(i);
                    if (row.getHandler() instanceof NoteHandler
                            && FormatUtils.equalsNullable(((NoteHandler) row.getHandler()).sapId, eventNote.sapId)) {
                        removeIndex = i;
                        break;
                    }
                }
                // remove the row if it was found, then refresh
                if (removeIndex != -1) {
                    fragment.noteListHandler.tableRows.remove(removeIndex);
                }
                // Runs even when no row matched, which also closes any sync dialog.
                fragment.initializeContent();
            } else if (type == NoteEventType.UPDATE) {
                // reset the data state to not loaded and trigger a reload
                fragment.noteListHandler.dataState = DataState.NOT_LOADED;
                // hide the loading state while the sync is occurring
                fragment.suppressLoadingState = true;
                // The state and the flag are set before loadData, so it reloads and the next
                // showLoading is skipped while this dialog is shown.
                fragment.showSyncDialog(true);
                // now go get the notes
                fragment.noteListHandler.loadData();
            }
        } else {
            fragment.suppressLoadingState = true;
            fragment.noteListHandler.dataState = DataState.NOT_LOADED;
        }

    }
}
