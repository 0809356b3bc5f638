package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;

import org.junit.Test;

import stubserver.ContentServer;

/** A row opens its handler's screen in FragmentHostActivity; an unknown handler shows the error screen. */
public class FragmentHostActivityTest extends AppTest {
    @Test
    public void rowOpensHandlerScreenAndUnknownHandlerShowsErrorWithRetry() {
        MainActivity main = AppHost.startApp();
        View pager = main.findViewById(R.id.viewPager);
        AppHost.waitUntil(() -> AppHost.row(pager, "News") != null);
        AppHost.row(pager, "News").performClick();

        Intent opened = shadowOf(main).peekNextStartedActivity();
        assertTrue(opened.getParcelableExtra(NavigationHandler.KEY_HANDLER_PARCEL) instanceof TableHandler);
        Activity host = AppHost.startNext(main);
        assertEquals(FragmentHostActivity.class, host.getClass());
        AppHost.waitUntil(() -> AppHost.texts(host.findViewById(R.id.fragment_container)).contains("Choir practice"));
        host.onBackPressed();
        assertTrue(host.isFinishing());

        NavigationHandler unknown = NavigationHandler.CreateHandler("noSuchScreen", ContentServer.current().baseUrl() + "/feeds/news.json");
        NavigationHandler.navigateOrShowError(unknown, main);
        Activity error = AppHost.startNext(main);
        assertEquals(ErrorActivity.class, error.getClass());
        assertTrue(AppHost.texts(error.findViewById(R.id.fragment_container)).contains(error.getString(R.string.error_content_is_unavailable)));
        View retry = error.findViewById(R.id.button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        Intent restart = shadowOf(error).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("YOUR_APP_KEY", restart.getStringExtra("appKey"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
