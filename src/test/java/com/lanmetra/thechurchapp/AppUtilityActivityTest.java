package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.lanmetra.thechurchapp.getsemaniministries.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 7: the code typed on the app utility screen is saved and its app loads. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilityActivityTest {
    @Before
    public void setUp() throws Exception {
        AppState.reset();
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void typedCodeIsSavedAndItsAppLoads() {
        AppUtilityActivity utility = Robolectric.buildActivity(AppUtilityActivity.class).setup().get();
        ((EditText) utility.findViewById(R.id.utility_input)).setText("samplejson");
        utility.findViewById(R.id.utility_submit).performClick();

        assertEquals("SAMPLEJSON", TheChurchApp.getAppPreferences().getString("apputility_last_code", null));
        Activity app = AppHost.startNext(utility);
        AppHost.waitUntil(() -> AppHost.tabTitles(app).equals(Arrays.asList("Welcome", "Updates")));
    }
}
