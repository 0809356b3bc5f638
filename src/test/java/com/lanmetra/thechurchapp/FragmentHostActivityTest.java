package com.lanmetra.thechurchapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.thechurchapp.handlers.table.TableHandler;
import com.lanmetra.thechurchapp.handlers.table.TableRow;

import org.junit.Test;

import stubserver.ContentServer;

/** Job 3: a row opens its handler's screen in FragmentHostActivity; an unknown handler shows the error screen. */
public class FragmentHostActivityTest extends AppTest {
    @Test
    public void rowOpensHandlerScreenAndUnknownHandlerShowsErrorWithRetry() {
        MainActivity main = AppHost.startApp();
        View pager = main.findViewById(R.id.viewPager);
        AppHost.waitUntil(() -> row(pager, "News") != null);
        row(pager, "News").performClick();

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

    /** The shown row (a view tagged with its TableRow) of that title. */
    static View row(View view, String title) {
        if (view == null || view.getVisibility() != View.VISIBLE) return null;
        if (view.getTag() instanceof TableRow && title.equals(((TableRow) view.getTag()).getName())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}
