package com.lanmetra.thechurchapp.handlers.notes;

import android.content.Context;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetra.thechurchapp.FragmentHostActivity;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.api.AsyncDataUploader.QueuedUpload;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.inbox.InboxRowAdapter;
import com.lanmetra.thechurchapp.handlers.table.TableRow;
import com.lanmetra.util.StringUtils2;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideRequestManager;
import com.lanmetra.widgets.FadingTextView;

import java.util.List;

import androidx.appcompat.view.ActionMode;

/**
 * Adds multi-select to the inbox rows. selected holds one flag per adapter position, and an action
 * mode with a delete item is open while any flag is set.
 */
public class NoteListAdapter<T> extends InboxRowAdapter<T> {
    private class NoteListActionModeCallback implements ActionMode.Callback {

        private NoteListAdapter adapter;

        public NoteListActionModeCallback(NoteListAdapter adapter) {
            this.adapter = adapter;
        }

        private void updateTitle(ActionMode mode) {
            FadingTextView fadingTextView = (FadingTextView) mode.getCustomView();
            if (fadingTextView != null) {
                // Shows the current count, e.g. "2 Selected".
                fadingTextView.setText(String.format("%d Selected", adapter.countSelected()));
            }
        }

        // an action item was clicked
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menuitem_delete:
                    adapter.deleteSelectedItems();
                    return true;
            }
            return false;
        }

        // the action mode is created: set the title view and the menu
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setCustomView((FadingTextView) ViewUtils.inflate(R.layout.actionbar_fading_title, null,
                    getContext()));
            mode.getMenuInflater().inflate(R.menu.note_list_editmode, menu);
            updateTitle(mode);
            return true;
        }

        // the action mode is destroyed
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the action mode clears every selected flag.
            adapter.clearSelection();
        }

        // the action mode is prepared
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            updateTitle(mode);
            return true;
        }
    }

    public NoteListAdapter(Context context, GlideRequestManager glideManager, int layoutResourceId, List<T> items) {
        super(context, glideManager, layoutResourceId, items);
        // Sized to the items at construction; notifyDataSetChanged resizes it when the count
        // changes.
        selected = new boolean[items.size()];
    }

    private void updateSelectionState(View view, TableRow row) {
        View rowContainer = view.findViewById(R.id.row_container);

        int index = getPosition((T) row);
        // A row not found (negative index) is drawn unselected.
        boolean checked = index >= 0 ? selected[index] : false;

        if (rowContainer != null) {
            if (checked) {
                rowContainer.setBackgroundResource(R.color.note_list_item_background_selected);
            } else {
                // Resource 0 clears the selection background.
                rowContainer.setBackgroundResource(0);
            }
        }
    }

    @Override
    protected void bindRow(int position, View view, T item) {
        // run the super
        super.bindRow(position, view, item);

        // if the item isn't a row, exit
        if (!(item instanceof TableRow)) {
            return;
        }

        // set the background selection color.
        TableRow row = (TableRow) item;
        updateSelectionState(view, row);

        // style the title + show single line
        TextView nameView = (TextView) view.findViewById(R.id.row_name);
        if (nameView != null) {
            ViewUtils.applyStyle(nameView, R.style.NoteListRowTitle);
            nameView.setSingleLine();
        }

        // style the snippet
        TextView snippetView = (TextView) view.findViewById(R.id.row_alt);
        if (snippetView != null) {
            ViewUtils.applyStyle(snippetView, R.style.NoteListRowAlt);
            // The snippet gets 3 lines, or 2 when both a title and a date take room in the row.
            int maxLines = 3;
            // if there is a title and a date, limit the snippet to two lines
            if (StringUtils2.isNotEmpty(row.getName()) && row.getDate() != null) {
                maxLines = 2;
            }
            snippetView.setSingleLine(false);
            snippetView.setMaxLines(maxLines);
        }

        // style the date view
        ViewUtils.applyStyle(view.findViewById(R.id.row_date), R.style.NoteListRowDate);
    }

    public void toggleSelection(View itemView) {
        // The row comes from the view's tag. Untagged views and positions outside selected are
        // ignored.
        if (itemView == null || itemView.getTag() == null) {
            return;
        }

        TableRow row = (TableRow) itemView.getTag();
        int index = getPosition((T) row);

        if (index < 0 || index >= selected.length) {
            return;
        }

        // toggle the checked state and update the selection state
        selected[index] = !selected[index];
        updateSelectionState(itemView, row);

        // if any rows have been selected, changed to selection mode.
        if (countSelected() > 0) {
            // The first selection starts the action mode, and later toggles call invalidate() on the open
            // one. If the context is not a FragmentHostActivity, rows still toggle but no mode
            // starts.
            if (pendingRequest == null && getContext() instanceof FragmentHostActivity) {
                FragmentHostActivity activity = (FragmentHostActivity) getContext();
                pendingRequest = activity.startSupportActionMode(new NoteListActionModeCallback(this));
            } else if (pendingRequest != null) {
                pendingRequest.invalidate();
            }
        } else {
            // Deselecting the last row ends selection.
            clearSelection();
        }
    }

    @Override
    protected int getThumbnailHeight() {
        return dimenToPixels(R.dimen.notes_row_thumbnail_width);
    }

    @Override
    protected int getThumbnailWidth() {
        return dimenToPixels(R.dimen.notes_row_thumbnail_width);
    }

    /**
     * Deletes any selected items.
     */
    public void deleteSelectedItems() {
        // Notifications are held off so selected keeps its original indexing until the loop ends.
        setNotifyOnChange(false);
        int deletedItems = 0;

        // loop backwards through the items and delete all of them
        for (int i = getCount() - 1; i >= 0; i--) {
            if (selected[i]) {
                TableRow row = (TableRow) getItem(i);
                QueuedUpload u = new QueuedUpload();
                u.authProviderId = row.getHandler().authProviderId;
                u.url = row.getHandler().getFeedSource();
                u.method = "DELETE";

                if (row.getHandler() instanceof NoteHandler) {
                    NoteHandler note = (NoteHandler) row.getHandler();
                    u.itemId = note.sapId;
                } else {
                    // Rows without a NoteHandler use the feed source as the item id.
                    u.itemId = u.url;
                }

                u.immediate = true;

                // add the upload to the queue
                AsyncDataUploader.getInstance().queueItem(u);

                // remove the item from the adapter, updating the selection array
                remove((T) row);
                deletedItems++;

                // broadcast a delete
                NoteEvent event = new NoteEvent(row.getHandler() instanceof NoteHandler ? (NoteHandler) row.getHandler() : null, u);
                event.broadcast();
            }
        }

        // trigger transmission of items and set the items back to notify the adapter
        AsyncDataUploader.transmitQueuedItems();
        // The count has dropped, so this also resizes and clears selected.
        notifyDataSetChanged();

        // show an appropriate toast message
        String message = null;
        Resources resources = getContext().getResources();
        // E.g. 3 deletions show the "multiple" message formatted with 3; 0 deletions show no
        // toast.
        if (deletedItems == 1) {
            message = resources.getString(R.string.notes_delete_one);
        } else if (deletedItems > 1) {
            message = String.format(resources.getString(R.string.notes_delete_multiple), deletedItems);
        }

        if (message != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // A count change makes every stored index unreliable, so the whole selection is dropped
        // rather than remapped.
        if (selected.length != getCount()) {
            selected = new boolean[getCount()];
            clearSelection();
        }
        super.notifyDataSetChanged();
    }
}
