/*
 * Drives the settings screen through the UserScreens helpers: it opens the account screen, taps
 * Settings and starts the next activity under an ActivityController, so the test decides when it
 * pauses. It checks the row texts and switch states and that the location switch launches the
 * system app-details settings for this package. It then changes a switch and a text field and
 * pauses the activity, after which a PUT to /settings must carry each setting as a sapid/value
 * pair. switchOf finds a switch only among the ListView's laid-out children.
 */
package com.lanmetra.thechurchapp.handlers.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.UserScreens;
import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SettingsHandlerTest extends AppTest {
    /**
     * The settings rows show with their values; the location switch opens the app's permission settings; a
     * switch and a text changed on the screen are uploaded when it is left.
     */
    @Test
    public void settingsRowsAndUpload() throws Exception {
        Activity account = UserScreens.tapRow(AppHost.startApp(), "Your account");
        UserScreens.tap(account, "Settings");
        // The controller is kept, not just the activity, because calling its pause() later is what
        // triggers the upload.
        ActivityController<Activity> settings = UserScreens.startNext(account);
        UserScreens.view(settings.get(), "Service reminders");
        // subList(1, 8) skips the first text and keeps the next seven, indexes 1 to 7.
        assertEquals("[Notifications, On, Service reminders, A message before each service, Location, Events near you, Your name]",
                UserScreens.texts(settings.get()).subList(1, 8).toString());
        SwitchCompat master = switchOf(settings.get(), "On");
        SwitchCompat reminders = switchOf(settings.get(), "Service reminders");
        // A single assertion: the master and reminders switches are on and Location is off.
        assertTrue(master.isChecked() && reminders.isChecked() && !switchOf(settings.get(), "Location").isChecked());

        ListView list = UserScreens.find(settings.get().getWindow().getDecorView(), ListView.class);
        View names = list.getAdapter().getView(5, null, list); // the text inputs, below the rows shown
        // Position 5 is built fresh with no convertView, so its inputs can be read even though
        // that row is not a child of the list.
        EditText firstName = names.findViewById(R.id.row_name);
        // The two inputs are joined with a space, so "Sam" and "Member" give "Sam Member".
        assertEquals("Sam Member", firstName.getText() + " " + ((EditText) names.findViewById(R.id.row_alt)).getText());

        switchOf(settings.get(), "Location").performClick(); // sends the user to the app's permission settings
        Intent permission = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, permission.getAction());
        // The data URI is "package:" followed by this app's package name, the form the app-details
        // settings screen takes.
        assertEquals("package:" + settings.get().getPackageName(), permission.getDataString());

        // Reminders was on, so after this click the upload must send false for reminders while
        // notifications stays true.
        reminders.performClick();
        firstName.setText("Samuel");
        settings.pause();
        // The upload follows the pause asynchronously, so the test polls the server's request log
        // instead of asserting at once.
        AppHost.waitUntil(() -> UserScreens.last("PUT", "/settings") != null);
        String body = UserScreens.last("PUT", "/settings").bodyText();
        // The body is passed as the message so a failure shows all of it; substring checks leave
        // field order and extra fields free.
        assertTrue(body, body.contains("{\"sapid\":\"reminders\",\"value\":false") && body.contains("{\"sapid\":\"notifications\",\"value\":true")
                && body.contains("{\"sapid\":\"first_name\",\"value\":\"Samuel\""));
    }

    /** The switch of the shown settings row with the text. */
    static SwitchCompat switchOf(Activity activity, String text) {
        ListView list = UserScreens.find(activity.getWindow().getDecorView(), ListView.class);
        // Only laid-out children are searched, so a row scrolled out of view is not found and ends
        // in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i).findViewById(R.id.toggle_switch);
        }
        throw new AssertionError("no row " + text);
    }
}
