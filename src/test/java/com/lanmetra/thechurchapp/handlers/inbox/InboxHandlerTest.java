package com.lanmetra.thechurchapp.handlers.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ContentServer;

public class InboxHandlerTest extends AppTest {
    /** Page 1 of the inbox, unread; "Show more" adds page 2; a message opens its detail and marks the inbox read. */
    @Test
    public void inboxPagesAndMessage() throws Exception {
        Activity inbox = UserScreens.tapRow(UserScreens.tapRow(AppHost.startApp(), "Your account"), "Inbox");
        ListView list = list(inbox);
        assertEquals(Arrays.asList("Service times change", "Members meeting", "New sermon series", "Food bank Saturday", "Youth camp sign-up"), titles(list));
        assertEquals(Arrays.asList(true, true, true, true, true), unread(list));

        showMore(list).performClick();
        AppHost.waitUntil(() -> titles(list).size() == 7);
        assertEquals(Arrays.asList("Choir practice moved", "Welcome to the inbox"), titles(list).subList(5, 7));
        assertEquals("{\"items\":{\"page\":2}}", UserScreens.requests("POST", "/inbox").get(1).bodyText());

        Activity message = UserScreens.tapRow(inbox, "Welcome to the inbox");
        UserScreens.view(message, "Welcome to the inbox");
        assertTrue(UserScreens.texts(message).toString(), UserScreens.texts(message).stream().anyMatch(text -> text.trim().equals("Messages from your church arrive here.")));
        assertEquals(Arrays.asList(false, false, false, false, false, false, false), unread(list));
    }

    /** "Show more" failing (the server is down) brings its button back, and the next tap asks for page 2 again. */
    @Test
    public void failedShowMoreRetriesTheSamePage() throws Exception {
        Activity inbox = UserScreens.tapRow(UserScreens.tapRow(AppHost.startApp(), "Your account"), "Inbox");
        ListView list = list(inbox);
        int port = URI.create(server.baseUrl()).getPort();
        AppHost.stopServer();
        showMore(list).performClick();
        AppHost.waitUntil(() -> showMore(list) != null && showMore(list).getVisibility() == View.VISIBLE);
        ContentServer.start(port);

        showMore(list).performClick();
        AppHost.waitUntil(() -> titles(list).size() == 7);
        assertEquals("{\"items\":{\"page\":2}}", UserScreens.last("POST", "/inbox").bodyText());
    }

    /**
     * With notifications turned off in settings (the other settings rows dim) the inbox shows its disabled state,
     * whose button opens the settings; turned on again, the inbox reloads from page 1 (after "Show more" had asked
     * for page 2).
     */
    @Test
    public void disabledStateAndReloadFromFirstPage() throws Exception {
        Activity account = UserScreens.tapRow(AppHost.startApp(), "Your account");
        UserScreens.tap(account, "Inbox");
        ActivityController<Activity> inbox = UserScreens.startNext(account);
        ListView list = list(inbox.get());
        showMore(list).performClick();
        AppHost.waitUntil(() -> titles(list).size() == 7);

        ActivityController<Activity> settings = switchNotifications(account);
        ListView rows = list(settings.get());
        assertEquals(0.25f, rows.getAdapter().getView(2, null, rows).getAlpha(), 0f); // the rows under the master switch dim
        inbox.pause().resume();
        UserScreens.view(inbox.get(), inbox.get().getString(R.string.inbox_disabled));
        UserScreens.view(inbox.get(), inbox.get().getString(R.string.inbox_edit_settings)).performClick();
        Activity settingsAgain = UserScreens.next(inbox.get());
        UserScreens.view(settingsAgain, "Service reminders");
        settings.pause().stop();

        switchNotifications(account);
        inbox.pause().resume();
        // the first page again, with its footer once the page's content is built
        AppHost.waitUntil(() -> UserScreens.requests("POST", "/inbox").size() == 3 && titles(list(inbox.get())).size() == 5
                && showMore(list(inbox.get())) != null);
        assertEquals("{\"items\":{\"page\":1}}", UserScreens.requests("POST", "/inbox").get(2).bodyText());
    }

    /** An inbox without messages shows its empty state. */
    @Test
    public void emptyInbox() throws Exception {
        AppHost.stopServer();
        File content = Files.createTempDirectory("content").toFile();
        for (File entry : new File("stubs/content").listFiles()) {
            if (!entry.getName().equals("inbox")) Files.createSymbolicLink(new File(content, entry.getName()).toPath(), entry.getAbsoluteFile().toPath());
        }
        System.setProperty("content.dir", content.getPath());
        try {
            AppHost.startServer();
        } finally {
            System.clearProperty("content.dir");
        }
        Activity inbox = UserScreens.tapRow(UserScreens.tapRow(AppHost.startApp(), "Your account"), "Inbox");
        UserScreens.view(inbox, inbox.getString(R.string.inbox_empty));
    }

    /** Opens the settings from the account screen and flips the notifications master switch. */
    private static ActivityController<Activity> switchNotifications(Activity account) throws Exception {
        UserScreens.tap(account, "Settings");
        ActivityController<Activity> settings = UserScreens.startNext(account);
        UserScreens.view(settings.get(), "Service reminders");
        ListView rows = list(settings.get());
        ((SwitchCompat) rows.getChildAt(1).findViewById(R.id.toggle_switch)).performClick();
        return settings;
    }

    private static ListView list(Activity activity) {
        ListView[] list = {null};
        AppHost.waitUntil(() -> (list[0] = UserScreens.find(activity.getWindow().getDecorView(), ListView.class)) != null
                && list[0].getAdapter() != null && list[0].getAdapter().getCount() > 0);
        return list[0];
    }

    /** The "Show more" button of the list's footer (below the shown rows), or null. */
    private static TextView showMore(ListView list) {
        if (list.getFooterViewsCount() == 0) return null;
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.show_more_button);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (TextView name : rowNames(list)) titles.add(name.getText().toString());
        return titles;
    }

    /** Whether each row is drawn as unread (bold title). */
    private static List<Boolean> unread(ListView list) {
        List<Boolean> unread = new ArrayList<>();
        for (TextView name : rowNames(list)) unread.add(name.getTypeface().getStyle() == Typeface.BOLD);
        return unread;
    }

    private static List<TextView> rowNames(ListView list) {
        List<TextView> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.row_name);
            if (name != null) names.add(name);
        }
        return names;
    }
}
