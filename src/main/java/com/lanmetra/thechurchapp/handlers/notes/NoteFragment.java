package com.lanmetra.thechurchapp.handlers.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.api.JavascriptBridge;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.browser.BrowserFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.widgets.RichTextToolbar;

/**
 * Note editor: the note's editor page in the browser WebView, with a formatting toolbar and a
 * delete menu item. When the screen is left, the page's edits are read through the "editedData"
 * interface and saved.
 */
public class NoteFragment extends BrowserFragment {

    NoteHandler noteHandler = null;

    public NoteFragment() {
        super();
    }

    public NoteFragment(NavigationHandler handler) {
        super(handler);
        noteHandler = (NoteHandler) handler;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.note_editor;
    }

    @Override
    protected JavascriptBridge.JavascriptBridgeListener getJSManagerCompatDelegate() {
        return new EditedDataListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        RichTextToolbar toolbar = (RichTextToolbar) result.findViewById(R.id.note_toolbar);
        if (toolbar != null) {
            toolbar.setToolbarListener(new FormatToolbarListener(this));
        }
        return result;
    }

    @Override
    protected void addMenuItems(Menu menu) {
        super.addMenuItems(menu);
        // A note not yet saved has nothing to delete.
        if (noteHandler != null && noteHandler.sapId != null) {
            MenuItem deleteItem = menu.add(Menu.NONE, R.id.menuitem_delete, Menu.NONE, R.string.note_delete);
            deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            deleteItem.setOnMenuItemClickListener(new DeleteMenuItemListener(this));
        }
    }

    @Override
    public void onPause() {
        // Read the edits while the page is still alive; the result arrives through
        // EditedDataListener.
        if (getWebView() != null) {
            getWebView().post(new ProcessEditsRunnable(this));
        }
        super.onPause();
    }

    /**
     * Asks the editor page for its edits. The page answers with the note as JSON text, or null
     * when nothing changed since the last save.
     */
    final void processEdits() {
        if (jsManagerCompat != null) {
            jsManagerCompat.evaluate("markdownEditor.getEditedData()", "editedData");
        }
    }

    final void processEditedData(String data) {
        if (noteHandler == null || data == null || "null".equals(data)) {
            return;
        }
        noteHandler.saveItem(data);
    }
}
