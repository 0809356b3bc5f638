/*
 * Shows a user's notes as a list with an empty-state view, a tinted create button and multi-select
 * deletion. onCreate registers a NoteEventReceiver on the local broadcast manager and onDestroy
 * removes it. That receiver edits noteListHandler.tableRows, sets suppressLoadingState and opens
 * the sync dialog. setupTableRowAdapter binds tableRows to a NoteListAdapter. Taps go to that
 * adapter while its request is pending and to normal navigation otherwise. onResume strips rows
 * whose deletions are still queued, and shouldLoadDataOnResume reloads once the handler is reset
 * to NOT_LOADED.
 */
package com.lanmetra.thechurchapp.handlers.notes;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.heapanalytics.android.internal.HeapInternal;
import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.FeedHandler;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableFragment;
import com.lanmetra.util.ActivityUtils;
import com.lanmetra.util.ApplicationInstance;
import com.lanmetra.util.ColorUtils;
import com.lanmetra.util.ViewUtils;
import com.lanmetra.util.glide.GlideKt;

public class NoteListFragment extends TableFragment implements AdapterView.OnItemLongClickListener {

    private NoteListAdapter adapter = null;
    /**
     * This is set only by the handler constructor, so with the no-argument constructor it stays
     * null and onCreateView skips its list and button setup.
     */
    NoteListHandler noteListHandler = null;
    /**
     * The same instance must be passed to both registerReceiver in onCreate and unregisterReceiver
     * in onDestroy.
     */
    private BroadcastReceiver NOTE_EVENT_RECEIVER = new NoteEventReceiver(this);
    private ProgressDialog progressDialog = null;
    /**
     * This is a one-shot flag: NoteEventReceiver sets it before a reload, and the next showLoading
     * call clears it.
     */
    boolean suppressLoadingState = false;

    public NoteListFragment() {
        super();
    }

    /**
     * Show/hide sync dialog based on whether data is being synced.
     */
    final void showSyncDialog(boolean visible) {
        // The dialog is built on first use from getActivity(), so that first call needs an
        // attached fragment.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.notes_syncing));
            progressDialog.setTitle(null);
        }
        // Passing true always shows the dialog, while false dismisses only a showing one, so
        // initializeContent can hide it on every refresh.
        if (visible) {
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The cast throws ClassCastException for any handler that is not a NoteListHandler.
     */
    public NoteListFragment(NavigationHandler handler) {
        super(handler);
        noteListHandler = (NoteListHandler) handler;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.notes;
    }

    @Override
    public int getRowLayoutResourceId() {
        return R.layout.notes_row;
    }

    @Override
    public void initializeContent() {
        // Closes the sync dialog opened for an UPDATE reload, on both the empty and the non-empty
        // path.
        showSyncDialog(false);
        // if there are no rows available, show the empty state view.
        if (noteListHandler != null && (noteListHandler.tableRows == null || noteListHandler.tableRows.size() <= 0)) {
            // Reached when tableRows is null or empty. A null noteListHandler takes the superclass
            // path instead.
            showEmptyState();
        } else {
            // execute the super
            super.initializeContent();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate lets events arrive while the fragment is hidden, where the
        // receiver only marks the data NOT_LOADED for the next resume.
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).registerReceiver(NOTE_EVENT_RECEIVER, new IntentFilter("noteEvent"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);

        if (noteListHandler == null) {
            return result;
        }

        if (listView != null) {
            listView.setOnItemLongClickListener(this);
        }

        // setup create note button
        FloatingActionButton button = (FloatingActionButton) result.findViewById(R.id.createNoteButton);
        // set the content description from the create item
        if (noteListHandler.initItem != null) {
            button.setContentDescription(noteListHandler.initItem.getName());
        }
        button.setOnClickListener(new CreateNoteClickListener(this));

        // theme the button via its background tint
        ApplicationInstance app = ApplicationInstance.getInstanceForTheming();
        int tintColor = app.getTintColor();
        // A tint of zero counts as unset. The white icon filter is applied only with the tint, and
        // only when white has enough contrast on it.
        if (tintColor != 0 && ColorUtils.hasEnoughContrast(tintColor, Color.WHITE)) {
            button.setBackgroundTintList(ColorStateList.valueOf(tintColor));
            button.setColorFilter(Color.WHITE);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the application-context broadcast manager would keep a reference to this
        // fragment through its receiver.
        LocalBroadcastManager.getInstance(TheChurchApp.getAppContext()).unregisterReceiver(NOTE_EVENT_RECEIVER);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        // Clearing the adapter makes the next setupTableRowAdapter build a fresh one.
        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HeapInternal.captureClick(view);
        // don't navigate when in delete mode
        if (adapter.isRequestPending()) {
            // In selection mode a plain tap toggles the row instead of opening the note.
            adapter.toggleSelection(view);
        } else {
            super.onItemClick(parent, view, position, id);
        }
    }

    /**
     * Enable delete mode on long tap.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no regular item click follows it.
        adapter.toggleSelection(view);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // remove any rows whose deletions are still queued
        if (noteListHandler != null && noteListHandler.hasData()) {
            // The list is rebuilt only when a row was removed, such as a note whose DELETE upload
            // is still queued or being transmitted.
            if (noteListHandler.removeQueuedDeletions()) {
                initializeContent();
            }
        }
    }

    @Override
    protected void setupTableRowAdapter() {
        // set the tableRows as the datasource for the listview, if available
        if (noteListHandler.tableRows != null) {
            // An adapter built on a destroyed activity is discarded so that a new one uses the
            // current activity.
            if (ActivityUtils.isActivityDestroyed(getActivity())) {
                adapter = null;
            }

            // create the adapter and set as the list adapter
            if (adapter != null) {
                adapter.setItems(noteListHandler.tableRows);
            } else {
                adapter = new NoteListAdapter<>(getActivity(), GlideKt.with(this), getRowLayoutResourceId(),
                        noteListHandler.tableRows);
            }

            setListAdapter(adapter);
        }
    }

    @Override
    protected boolean shouldLoadDataOnResume() {
        // Beyond the superclass rule, a reload happens only when a handler exists, is authorized,
        // and has dataState NOT_LOADED, as NoteEventReceiver sets it.
        if (super.shouldLoadDataOnResume()) {
            return true;
        } else if (noteListHandler == null || noteListHandler.dataState != FeedHandler.DataState.NOT_LOADED
                || !noteListHandler.isAuthorized()) {
            return false;
        }

        return true;
    }

    @Override
    public void showContent() {
        super.showContent();
        ViewUtils.setVisible(findViewById(R.id.emptyStateView), false);
        ViewUtils.setVisible(findViewById(android.R.id.list), true);
    }

    public void showEmptyState() {
        // This calls the superclass showContent rather than the override, so the empty-state view
        // is shown and the list is hidden.
        super.showContent();
        ViewUtils.setVisible(findViewById(R.id.emptyStateView), true);
        ViewUtils.setVisible(findViewById(android.R.id.list), false);
    }

    @Override
    public void showLoading() {
        // The loading view is skipped once after a broadcast-triggered reload, and the flag is
        // then cleared so later loads show it.
        if (!suppressLoadingState) {
            super.showLoading();
        }
        suppressLoadingState = false;
    }
}
