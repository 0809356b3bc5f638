/*
 * Drives the utility screen on its own rather than from the launcher: a code is typed and
 * submitted, the stored preference is checked, then the activity the submit started is followed
 * until its tabs show.
 */
package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The code typed on the app utility screen is saved and its app loads. */
public class AppUtilityActivityTest extends AppTest {
    @Test
    public void typedCodeIsSavedAndItsAppLoads() {
        AppUtilityActivity utility = Robolectric.buildActivity(AppUtilityActivity.class).setup().get();
        ((EditText) utility.findViewById(R.id.utility_input)).setText("samplejson");
        utility.findViewById(R.id.utility_submit).performClick();

        // The stored code is upper-cased, so "samplejson" as typed is read back as "SAMPLEJSON".
        assertEquals("SAMPLEJSON", TheChurchApp.getAppPreferences().getString("apputility_last_code", null));
        // startNext fails the test if the submit click started no activity.
        Activity app = AppHost.startNext(utility);
        AppHost.waitUntil(() -> AppHost.tabTitles(app).equals(Arrays.asList("Welcome", "Updates")));
    }
}
