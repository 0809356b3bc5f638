package com.lanmetra.thechurchapp.handlers.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.MainActivity;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.api.AsyncDataUploader;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.browser.BrowserActivity;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

/**
 * The notes list, a note in the editor, its edits saved and its delete sent through the upload queue, the
 * note events that keep the list in step; then the list's own multi-select delete.
 */
public class NoteListHandlerTest extends AppTest {
    @Test
    public void notesListOpensNoteWhoseEditsAreSavedAndDeleteIsSent() {
        // the overflow menu's "My notes", a row of the cached "kebab_menu" feed
        MainActivity main = AppHost.startApp();
        Menu menu = ((Toolbar) main.findViewById(R.id.main_toolbar)).getMenu();
        AppHost.waitUntil(() -> {
            main.invalidateOptionsMenu();
            return menu.findItem(Menu.NONE) != null && "My notes".equals(menu.findItem(Menu.NONE).getTitle());
        });
        menu.performIdentifierAction(Menu.NONE, 0);
        Activity notes = AppHost.startNext(main);
        View list = notes.findViewById(R.id.fragment_container);
        AppHost.waitUntil(() -> AppHost.texts(list).containsAll(Arrays.asList("Sunday sermon", "Prayer list")));

        // the editor page of the note; leaving it saves what the page reports as edited
        tap(AppHost.row(list, "Sunday sermon"));
        ActivityController<?> editor = open(notes).create().start();
        WebView page = editor.get().findViewById(R.id.browser_webview);
        assertEquals(server.baseUrl() + "/notes/1/editor", shadowOf(page).getLastLoadedUrl());
        editor.postCreate(null).resume().visible();
        editor.pause();
        AppHost.waitUntil(() -> shadowOf(page).getLastEvaluatedJavascriptCallback() != null);
        assertEquals("JSON.parse(markdownEditor.getEditedData())", shadowOf(page).getLastEvaluatedJavascript());
        shadowOf(page).getLastEvaluatedJavascriptCallback().onReceiveValue("{\"title\":\"Sunday sermon\",\"body\":\"Grace and peace\"}");
        AppHost.waitUntil(() -> AppHost.texts(list).contains("Grace and peace"));
        assertEquals(Arrays.asList("{\"title\":\"Sunday sermon\",\"body\":\"Grace and peace\"}"), sent("PATCH", "/notes/1"));

        // the other note's delete item, confirmed: the DELETE goes out through the upload queue and the list drops it
        tap(AppHost.row(list, "Prayer list"));
        ActivityController<?> second = open(notes).setup();
        ((Toolbar) second.get().findViewById(R.id.main_toolbar)).getMenu().performIdentifierAction(R.id.menuitem_delete, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> second.get().isFinishing() && sent("DELETE", "/notes/2").size() == 1);
        assertFalse(AppHost.texts(list).contains("Prayer list"));
        assertTrue(AsyncDataUploader.getInstance().getQueue().isEmpty());
    }

    /** The list's selection mode: long press, taps that select, one DELETE per note, the count toast, the empty state. */
    @Test
    public void longPressSelectsNotesWhoseDeleteSendsEachAndLeavesTheEmptyState() {
        MainActivity main = AppHost.startApp();
        NavigationHandler.CreateHandler("notes", server.baseUrl() + "/notes").navigate(main);
        Activity notes = AppHost.startNext(main);
        View list = notes.findViewById(R.id.fragment_container);
        AppHost.waitUntil(() -> AppHost.texts(list).containsAll(Arrays.asList("Sunday sermon", "Prayer list")));

        // a long press starts the selection; a tap then selects instead of opening the note
        View first = AppHost.row(list, "Sunday sermon");
        ListView listView = (ListView) first.getParent();
        listView.getOnItemLongClickListener().onItemLongClick(listView, first, listView.getPositionForView(first), 0);
        tap(AppHost.row(list, "Prayer list"));
        assertNull(shadowOf(notes).getNextStartedActivity());
        AppHost.waitUntil(() -> AppHost.texts(notes.getWindow().getDecorView()).contains("2 Selected"));

        notes.findViewById(R.id.menuitem_delete).performClick();
        AppHost.waitUntil(() -> sent("DELETE", "/notes/1").size() == 1 && sent("DELETE", "/notes/2").size() == 1);
        assertEquals("2 notes deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, notes.findViewById(R.id.emptyStateView).getVisibility());
        assertFalse(AppHost.texts(list).contains("Prayer list"));
    }

    private static ActivityController<?> open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(intent.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL) instanceof NoteHandler);
        return Robolectric.buildActivity(BrowserActivity.class, intent);
    }

    private static List<String> sent(String method, String path) {
        List<String> bodies = new ArrayList<>();
        for (ContentServer.Request request : UserScreens.requests(method, path)) bodies.add(request.bodyText());
        return bodies;
    }

    /** A tap on a list row (the ListView's item click). */
    static void tap(View row) {
        ListView listView = (ListView) row.getParent();
        listView.performItemClick(row, listView.getPositionForView(row), 0);
    }
}
