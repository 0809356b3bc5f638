/*
 * Robolectric tests for the PDF screen opened from the "This week's bulletin" detail row.
 * launchButtonOf waits until the launch button is visible and the downloading indicator is gone.
 * The first test checks that the file is fetched once when the screen opens and that the launch
 * intent hands a viewer a readable content URI. It also checks that the saved copy is byte for
 * byte what the stub server served. The second test checks what happens when no viewer can be
 * resolved and when the file is not on the server.
 */
package com.lanmetra.thechurchapp.handlers.pdf;

import static com.lanmetra.thechurchapp.ContentScreens.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lanmetra.thechurchapp.AppHost;
import com.lanmetra.thechurchapp.AppTest;
import com.lanmetra.thechurchapp.getsemaniministries.R;
import com.lanmetra.thechurchapp.handlers.DetailScreens;
import com.lanmetra.thechurchapp.handlers.common.HandlerFragment;
import com.lanmetra.thechurchapp.handlers.common.NavigationHandler;
import com.lanmetra.util.StringUtils2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.ContentServer;

/** The PDF row of the detail list (files/detail/bulletin.pdf), and what happens when it cannot be had or shown. */
@Config(qualifiers = "h1200dp")
public class PdfTest extends AppTest {
    @Test
    public void downloadsThePdfAndOpensItInAViewer() throws Exception {
        Activity activity = DetailScreens.open("This week's bulletin");
        View launch = launchButtonOf(activity);
        // The PDF is requested while the screen opens, before any tap, and a count of exactly one
        // shows it is not fetched twice.
        assertEquals(1, ContentServer.requests().stream().filter(r -> r.path.equals("/files/detail/bulletin.pdf")).count());

        launch.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The URI uses the app's provider authority and points into its downloads path, so no raw
        // file path is handed out.
        assertEquals("com.lanmetra.thechurchapp.getsemaniministries.provider", view.getData().getAuthority());
        assertEquals("/downloads/download.pdf", view.getData().getPath());
        // Without the read grant flag, the viewer app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The file the viewer is given is the one the server sent.
        byte[] served = Files.readAllBytes(Paths.get(ContentServer.current().contentDir().toString(), "files/detail/bulletin.pdf"));
        // The file is compared byte for byte with the stub server's copy in its content directory.
        assertArrayEquals(served, Files.readAllBytes(new File(StringUtils2.getDownloadDirectory(), "download.pdf").toPath()));
    }

    /** Without a PDF viewer the screen says so and closes; a file the server does not have shows the error screen. */
    @Test
    public void noViewerOrNoFile() throws Exception {
        Activity activity = DetailScreens.open("This week's bulletin");
        View launch = launchButtonOf(activity);
        // With checkActivities on, Robolectric makes startActivity fail when no activity resolves
        // the intent, which stands for a device without a PDF viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launch.performClick();
        assertEquals(activity.getString(R.string.error_cannot_handle_pdf), ShadowToast.getTextOfLatestToast());
        // The error toast is expected, and the screen must also finish.
        assertTrue(activity.isFinishing());

        // Navigates straight to the PDF handler with a path the stub server does not have.
        NavigationHandler.navigate("pdf", ContentServer.current().baseUrl() + "/files/detail/missing.pdf", activity);
        Activity missing = AppHost.startNext(activity);
        HandlerFragment fragment = shown(missing);
        // The download failure is reported asynchronously, so the test waits for the fragment's
        // error state before checking the error view.
        AppHost.waitUntil(() -> fragment.currentViewState == HandlerFragment.VIEW_STATE_ERROR);
        assertEquals(View.VISIBLE, fragment.errorView.getVisibility());
    }

    private static View launchButtonOf(Activity activity) {
        HandlerFragment fragment = shown(activity);
        AppHost.waitUntil(() -> fragment.getView() != null && fragment.findViewById(R.id.pdf_launch).getVisibility() == View.VISIBLE);
        AppHost.waitUntil(() -> true);
        // Once the launch button shows, the downloading indicator must already be gone.
        assertEquals(View.GONE, fragment.findViewById(R.id.pdf_downloading).getVisibility());
        return fragment.findViewById(R.id.pdf_launch);
    }
}
