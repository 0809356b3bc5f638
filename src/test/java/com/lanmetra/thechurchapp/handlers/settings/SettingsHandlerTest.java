package com.lanmetra.thechurchapp.handlers.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsHandlerTest {
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /** Job 30: the settings rows show with their values; a switch changed on the screen is uploaded when it is left. */
    @Test
    public void settingsRowsAndSwitchUpload() throws Exception {
        Activity account = UserScreens.tapRow(UserScreens.startApp(), "Your account");
        UserScreens.tap(account, "Settings");
        ActivityController<Activity> settings = UserScreens.startNext(account);
        UserScreens.view(settings.get(), "Service reminders");
        assertEquals("[Notifications, On, Service reminders, A message before each service, Location, Events near you, Your name]",
                UserScreens.texts(settings.get()).subList(1, 8).toString());
        SwitchCompat master = switchOf(settings.get(), "On");
        SwitchCompat reminders = switchOf(settings.get(), "Service reminders");
        assertTrue(master.isChecked() && reminders.isChecked() && !switchOf(settings.get(), "Location").isChecked());

        reminders.performClick();
        settings.pause();
        AppHost.waitUntil(() -> last("PUT", "/settings") != null);
        String body = last("PUT", "/settings").bodyText();
        assertTrue(body, body.contains("{\"sapid\":\"reminders\",\"value\":false") && body.contains("{\"sapid\":\"notifications\",\"value\":true"));
    }

    /** The switch of the shown settings row with the text. */
    static SwitchCompat switchOf(Activity activity, String text) {
        ListView list = UserScreens.find(activity.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i).findViewById(R.id.toggle_switch);
        }
        throw new AssertionError("no row " + text);
    }

    private static ContentServer.Request last(String method, String path) {
        ContentServer.Request found = null;
        for (ContentServer.Request request : ContentServer.requests()) {
            if (request.method.equals(method) && request.path.equals(path)) found = request;
        }
        return found;
    }
}
