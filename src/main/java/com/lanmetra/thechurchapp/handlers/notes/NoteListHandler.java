package com.lanmetra.thechurchapp.handlers.notes;

import androidx.fragment.app.Fragment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.api.AsyncDataUploader.QueuedUpload;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.HandlerListFragment;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.StringUtils2;

import java.util.HashMap;
import java.util.Map;

/**
 * This handler presents the user with a list of all their notes.
 */
public class NoteListHandler extends TableHandler {

    /**
     * The content underlying the 'new note' button.
     */
    @SerializedName("createItem")
    @Expose
    public TableRow initItem;

    @Override
    public HandlerFragment getFragment() {
        // Built once and reused until resetFragment clears it.
        if (fragment == null) {
            fragment = new NoteListFragment(this);
        }
        return fragment;
    }

    @Override
    protected void onParseCompleted() {
        // remove any queued delete items
        if (tableRows != null && tableRows.size() > 0) {
            // Rows whose DELETE is still pending are dropped before display, so notes the user
            // already deleted do not reappear.
            removeQueuedDeletions();
        }

        // if there are no rows available, show the empty state
        if (tableRows == null || tableRows.size() <= 0) {
            NoteListFragment fragment = (NoteListFragment) getFragment();
            fragment.showEmptyState();
        } else {
            // run the super
            super.onParseCompleted();
            
            // reset its scroll to zero
            Fragment fragment = getFragment();
            // Skips the scroll reset when the fragment has no view yet.
            if (fragment instanceof HandlerListFragment && fragment.getView() != null) {
                ((HandlerListFragment) fragment).resetScrollPosition();
            }
        }
    }

    /**
     * Removes any queued delete items from the data source.  Returns true if -any- items were removed.
     */
    public boolean removeQueuedDeletions() {
        // Keyed by item id, so an id that is both queued and in transmission counts once. Only
        // DELETE uploads are collected.
        Map<String, QueuedUpload> map = new HashMap<>();
        // add any queued deletions to the map
        for (QueuedUpload upload : AsyncDataUploader.getInstance().getQueue()) {
            if ("DELETE".equals(upload.method)) {
                map.put(upload.itemId, upload);
            }
        }
        // add any deletions being sent to the server to the map
        for (QueuedUpload upload : AsyncDataUploader.getInstance().getTransmitData().values()) {
            if ("DELETE".equals(upload.method)) {
                map.put(upload.itemId, upload);
            }
        }

        // now run through the data source and remove any items that match
        boolean removedItems = false;
        int itemsToCheck = map.keySet().size();
        if (itemsToCheck > 0) {
            // Walks backwards so removing index i does not shift rows still to be checked.
            // Example: the queue deletes "a" and the transmit data deletes "a" and "b", giving 2
            // keys, so rows with sapId "a" and "b" are removed.
            for (int i = tableRows.size() - 1; i >= 0; i--) {
                TableRow row = tableRows.get(i);
                // get the note handler
                String sapId = null;
                if (row.getHandler() instanceof NoteHandler) {
                    NoteHandler noteHandler = (NoteHandler) row.getHandler();
                    sapId = noteHandler.sapId;
                }
                // if this item is queued for a delete, remove it
                if (StringUtils2.isNotEmpty(sapId) && map.get(sapId) != null) {
                    tableRows.remove(i);
                    removedItems = true;
                }
            }
        }

        return removedItems;
    }

    @Override
    public void resetFragment() {
        fragment = null;
    }
}
